package com.umeng.analytics;

/**
 * Stand-in for the umeng analytics SDK's MobclickAgent (the served jar does not run here, see
 * README.md). Page and sign-in events are only logged; nothing is sent anywhere.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        android.util.Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        android.util.Log.d(TAG, "page end " + page);
    }

    public static void onResume(android.content.Context context) {
        android.util.Log.d(TAG, "resume " + context);
    }

    public static void onPause(android.content.Context context) {
        android.util.Log.d(TAG, "pause " + context);
    }

    public static void onProfileSignIn(String userId) {
        android.util.Log.d(TAG, "sign in " + userId);
    }

    public static void onProfileSignOff() {
        android.util.Log.d(TAG, "sign off");
    }
}
