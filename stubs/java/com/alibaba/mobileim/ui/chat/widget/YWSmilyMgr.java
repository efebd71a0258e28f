package com.alibaba.mobileim.ui.chat.widget;

/**
 * Stand-in for the IM SDK's emoticon manager (closed OpenIM SDK). The stand-in has no emoticon
 * set to load, so a notifier is told at once that the default set is ready.
 */
public class YWSmilyMgr {

    public interface SmilyInitNotify {
        void onDefaultSmilyInitOk();
    }

    public static void setSmilyInitNotify(SmilyInitNotify notify) {
        if (notify != null) {
            notify.onDefaultSmilyInitOk();
        }
    }
}
