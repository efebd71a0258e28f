package com.alibaba.mobileim.conversation;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's conversation service (closed OpenIM SDK), one per account, in memory.
 * Keeps custom conversations by identity and P2P conversations by peer with their messages and
 * unread counts. A message sent to a peer is stored in the peer account's service (unread + 1, a
 * notification when the kit's notifications are on) and handed to the peer's P2P push listeners
 * while the peer is logged in. Transparent custom messages only go to the listeners.
 */
public class IYWConversationService {

    private final String userId;
    private final String appKey;
    private final YWIMCore imCore;
    private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();
    private final List<IYWP2PPushListener> p2pListeners = new ArrayList<IYWP2PPushListener>();
    private final List<IYWTribePushListener> tribeListeners = new ArrayList<IYWTribePushListener>();
    private final List<Runnable> changeListeners = new ArrayList<Runnable>();

    public IYWConversationService(String userId, String appKey, YWIMCore imCore) {
        this.userId = userId;
        this.appKey = appKey;
        this.imCore = imCore;
    }

    public synchronized void updateOrCreateCustomConversation(YWCustomConversationUpdateModel model) {
        String key = "custom:" + model.getIdentity();
        YWConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new YWConversation(YWConversationType.Custom, new YWCustomConversationBody(model.getIdentity()));
            conversations.put(key, conversation);
        }
        conversation.update(model.getContent(), model.getUnreadCount(), model.getLastestTime());
        notifyChanged();
    }

    public synchronized List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<YWConversation>(conversations.values());
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                return Long.compare(b.getLatestTime(), a.getLatestTime());
            }
        });
        return list;
    }

    /** The P2P conversation with a peer, created empty when there is none yet. */
    public synchronized YWConversation getP2PConversation(final String peerId) {
        YWConversation conversation = conversations.get("p2p:" + peerId);
        if (conversation == null) {
            conversation = new YWConversation(YWConversationType.P2P, new Contact(peerId, appKey));
            conversations.put("p2p:" + peerId, conversation);
        }
        return conversation;
    }

    public synchronized void markReaded(YWConversation conversation) {
        conversation.update(conversation.getLatestContent(), 0, conversation.getLatestTime());
        notifyChanged();
    }

    /** Sends to a peer account of the same app key; answers on the main thread. */
    public void sendP2PMessage(String peerId, YWMessage message, final IWxCallback callback) {
        final boolean loggedIn = imCore.getLoginState() == YWLoginState.success;
        if (loggedIn) {
            long now = System.currentTimeMillis();
            message.setAuthor(userId, now);
            if (!isTransparent(message)) {
                synchronized (this) {
                    YWConversation conversation = getP2PConversation(peerId);
                    conversation.getMessages().add(message);
                    conversation.update(message.getMessageBody().getContent(), conversation.getUnreadCount(), now);
                }
                notifyChanged();
            }
            YWAPI.getIMKitInstance(peerId, appKey).getConversationService().receive(userId, message);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    callback.onSuccess();
                } else {
                    callback.onError(1, "not logged in");
                }
            }
        });
    }

    void receive(String fromId, YWMessage message) {
        if (!isTransparent(message)) {
            synchronized (this) {
                YWConversation conversation = getP2PConversation(fromId);
                conversation.getMessages().add(message);
                conversation.update(message.getMessageBody().getContent(), conversation.getUnreadCount() + 1, message.getTime());
            }
            notifyChanged();
        }
        if (imCore.getLoginState() != YWLoginState.success) {
            return;
        }
        if (!isTransparent(message)) {
            showNotification(fromId, message.getMessageBody().getContent());
        }
        List<IYWP2PPushListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<IYWP2PPushListener>(p2pListeners);
        }
        for (IYWP2PPushListener listener : listeners) {
            listener.onPushMessage(new Contact(fromId, appKey), message);
        }
    }

    private static boolean isTransparent(YWMessage message) {
        return message.getMessageBody() instanceof YWCustomMessageBody
                && ((YWCustomMessageBody) message.getMessageBody()).getTransparentFlag() == 1;
    }

    private void showNotification(String fromId, String text) {
        Application app = YWAPI.getApplication();
        if (app == null || YWAPI.getNotificationIcon() == 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(app, "im");
        } else {
            builder = new android.app.Notification.Builder(app);
        }
        PendingIntent intent = PendingIntent.getActivity(app, fromId.hashCode(),
                YWAPI.getIMKitInstance(userId, appKey).getChattingActivityIntent(fromId, appKey),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(YWAPI.getNotificationIcon()).setContentTitle(fromId).setContentText(text)
                .setContentIntent(intent).setAutoCancel(true);
        manager.notify(fromId.hashCode(), builder.build());
    }

    public synchronized void addP2PPushListener(IYWP2PPushListener listener) {
        p2pListeners.add(listener);
    }

    public synchronized void removeP2PPushListener(IYWP2PPushListener listener) {
        p2pListeners.remove(listener);
    }

    public synchronized void addTribePushListener(IYWTribePushListener listener) {
        tribeListeners.add(listener);
    }

    public synchronized void removeTribePushListener(IYWTribePushListener listener) {
        tribeListeners.remove(listener);
    }

    /** Told (on the calling thread) whenever a conversation is added or changes. */
    public synchronized void addConversationChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public synchronized void removeConversationChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void notifyChanged() {
        List<Runnable> listeners;
        synchronized (this) {
            listeners = new ArrayList<Runnable>(changeListeners);
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private static class Contact implements IYWContact {
        private final String userId;
        private final String appKey;

        Contact(String userId, String appKey) {
            this.userId = userId;
            this.appKey = appKey;
        }

        public String getUserId() {
            return userId;
        }

        public String getAppKey() {
            return appKey;
        }
    }
}
