package cn.branotia.im.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Notices shown to the user by the IM helpers.
 */
public class Notification {

    public static void showToastMsgLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
