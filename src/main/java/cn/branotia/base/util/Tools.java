package cn.branotia.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import cn.branotia.base.R;

public class Tools {

    /**
     * Day format of the server's time texts ("yyyy-MM-dd HH:mm:ss" parses by its date part).
     */
    public static final SimpleDateFormat SDF_DD = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat SDF_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The query parameters of a uri such as lanchou://jobDetail?jobId=1.
     */
    public static HashMap<String, String> parseParams(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getPixelByDip(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The app user id behind an IM account: the IM account is the user id as text.
     */
    public static String getUserId(String imUserId) {
        return imUserId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Pictures load by themselves except over mobile data, where a tap loads them.
     */
    public static boolean isLoadingPics(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isToday(Date date) {
        return daysBefore(date) == 0;
    }

    public static boolean isYesterday(Date date) {
        return daysBefore(date) == 1;
    }

    /**
     * Whole calendar days between date and today.
     */
    private static long daysBefore(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[] { day, today }) {
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000d);
    }

    /**
     * How long ago a time in milliseconds was: just now, minutes or hours ago, yesterday, or the
     * date.
     */
    public static String getModifiedTimeText(Context context, Long timestamp) {
        if (timestamp == null) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - timestamp) / 60000;
        Date date = new Date(timestamp);
        if (minutes < 1) {
            return context.getString(R.string.time_just_now);
        } else if (minutes < 60) {
            return context.getString(R.string.time_minutes_ago, minutes);
        } else if (isToday(date)) {
            return context.getString(R.string.time_hours_ago, minutes / 60);
        } else if (isYesterday(date)) {
            return context.getString(R.string.time_yesterday, new SimpleDateFormat("HH:mm").format(date));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * Shows a post time ("yyyy-MM-dd HH:mm:ss") as a time ago; a text that does not parse is shown
     * as it is.
     */
    public static void updatePostCreateTime(Context context, String createTime, TextView textView) {
        if (createTime == null) {
            textView.setText("");
            return;
        }
        try {
            textView.setText(getModifiedTimeText(context, SDF_TIME.parse(createTime).getTime()));
        } catch (ParseException e) {
            textView.setText(createTime);
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
