package com.alibaba.mobileim.tribe;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's group service (closed OpenIM SDK). Groups live in memory, shared by
 * every account of the process; an invitation records each invited account as a member (once) and
 * answers result code 0 on the main thread. Nothing is sent when the inviter is not logged in.
 */
public class IYWTribeService {

    private static final Map<Long, YWTribe> TRIBES = new HashMap<Long, YWTribe>();

    private final YWIMCore imCore;

    public IYWTribeService(YWIMCore imCore) {
        this.imCore = imCore;
    }

    public void inviteMembers(final IWxCallback callback, long tribeId, List<String> userIds) {
        final boolean loggedIn = imCore.getLoginState() == YWLoginState.success;
        if (loggedIn) {
            synchronized (TRIBES) {
                YWTribe tribe = TRIBES.get(tribeId);
                if (tribe == null) {
                    tribe = new YWTribe(tribeId);
                    TRIBES.put(tribeId, tribe);
                }
                for (String id : userIds) {
                    if (findMember(tribe, id) == null) {
                        tribe.getMembers().add(new YWTribeMember(id, imCore.getLoginUserId()));
                    }
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    callback.onSuccess(Integer.valueOf(0));
                } else {
                    callback.onError(1, "not logged in");
                }
            }
        });
    }

    public static YWTribe getTribe(long tribeId) {
        synchronized (TRIBES) {
            return TRIBES.get(tribeId);
        }
    }

    private static YWTribeMember findMember(YWTribe tribe, String id) {
        for (YWTribeMember member : tribe.getMembers()) {
            if (member.getUserId().equals(id)) {
                return member;
            }
        }
        return null;
    }
}
