package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM SDK's entry point (closed OpenIM SDK). It is the in-memory chat service of
 * the process: one kit per account and app key (accounts come into being when first named), the
 * kit logged in last, and the notification icon (0 = no notifications).
 */
public class YWAPI {

    private static final Map<String, YWIMKit> KITS = new HashMap<String, YWIMKit>();
    private static Application application;
    private static YWIMKit currentKit;
    private static int notificationIcon;

    public static void init(Application app, String appKey) {
        application = app;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = KITS.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            KITS.put(key, kit);
        }
        return kit;
    }

    public static Application getApplication() {
        return application;
    }

    /** The kit that logged in last and has not logged out, or null. */
    public static synchronized YWIMKit getCurrentKit() {
        return currentKit;
    }

    static synchronized void setCurrentKit(YWIMKit kit) {
        currentKit = kit;
    }

    static synchronized void clearCurrentKit(YWIMKit kit) {
        if (currentKit == kit) {
            currentKit = null;
        }
    }

    public static void setNotificationIcon(int iconResId) {
        notificationIcon = iconResId;
    }

    public static int getNotificationIcon() {
        return notificationIcon;
    }
}
