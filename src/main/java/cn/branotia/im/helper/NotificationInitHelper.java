package cn.branotia.im.helper;

import cn.branotia.app.R;

import com.alibaba.mobileim.YWAPI;

/**
 * Sets up how the IM SDK notifies new chat messages: with the app icon.
 */
public class NotificationInitHelper {

    public static void init() {
        YWAPI.setNotificationIcon(R.drawable.icon);
    }
}
