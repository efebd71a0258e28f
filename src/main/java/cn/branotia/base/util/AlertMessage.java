package cn.branotia.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages.
 */
public class AlertMessage {

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    public static void show(Context context, int messageRes) {
        show(context, context.getString(messageRes), false);
    }

    /**
     * longTime keeps the message up longer. A missing message shows an empty toast, as Toast does.
     */
    public static void show(Context context, String message, boolean longTime) {
        Toast.makeText(context, message == null ? "" : message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
