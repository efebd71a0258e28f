package cn.branotia.live.controller;

import android.content.Context;

import cn.branotia.base.activity.BaseActivity;
import cn.branotia.base.controller.BaseController;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.live.model.Live;
import cn.branotia.core.live.service.LiveService;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One live: the viewer loads it, the streamer opens and closes one. Each reply goes to the
 * activity's onSuccess under the action name.
 */
public class LiveInfoController extends BaseController {

    public static final String ACTION_GET_LIVE = "getLiveInfo";
    public static final String ACTION_COMMIT_LIVE = "commitLive";
    public static final String ACTION_STOP_LIVE = "stopLive";

    private final BaseActivity activity;
    private LiveService liveService = new LiveService();

    private Live live;
    private String pushUrl;

    public LiveInfoController(BaseActivity activity) {
        this.activity = activity;
    }

    public void queryLive(long liveId, String inviteFrom) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("liveId", String.valueOf(liveId));
        if (StringUtils.isNotBlank(inviteFrom)) {
            parameters.put("inviteFrom", inviteFrom);
        }
        liveService.getLiveDetail(postRequest(ACTION_GET_LIVE, parameters));
    }

    /**
     * Opens a live for the logged-in user; the reply holds the live and the URL to push to.
     */
    public void commitLive() {
        liveService.commit(postRequest(ACTION_COMMIT_LIVE, new HashMap<String, String>()).setLock());
    }

    public void stopLive(Long liveId) {
        liveService.stop(getRequest(ACTION_STOP_LIVE, "liveId=" + liveId));
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        if (ACTION_GET_LIVE.equals(action)) {
            live = result.getRet(Live.class);
        } else if (ACTION_COMMIT_LIVE.equals(action)) {
            Map ret = result.getRet(Map.class);
            if (ret != null) {
                live = JsonUtil.getInstance().convert(ret.get("live"), Live.class);
                pushUrl = (String) ret.get("pushUrl");
            }
        }
        activity.onSuccess(action);
    }

    public Live getLive() {
        return live;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    @Override
    protected Context getContext() {
        return activity;
    }
}
