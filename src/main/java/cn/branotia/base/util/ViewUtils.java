/*
 * Static helpers for toasts, the soft keyboard, count text, scroll position checks, status bar
 * colour and screen size. Each method stands alone and keeps no state, so they can be called in
 * any order. Every method except showToast and getScreenWidth needs a Context, an Activity or a
 * view from the caller.
 */
package cn.branotia.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.branotia.base.context.AppContext;

public class ViewUtils {

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast from anywhere, through the application context.
     */
    public static void showToast(String message) {
        Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboards(Context context, View view) {
        // Flag 0 hides the keyboard whatever way it was opened, as long as the view's window holds
        // the input.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboards(Context context, View view) {
        // The input method serves only the focused view, so focus must come before showSoftInput
        // or the keyboard may not open.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A count for display: 12345 reads "1.2万".
     */
    public static String getShowCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Integer division drops digits before dividing by 10.0, so the result is cut down, not
        // rounded: 19999 gives 19 / 10.0 = "1.9万", and 100000 gives "10.0万".
        return (count / 1000) / 10.0 + "万";
    }

    public static boolean isListViewAtTop(ListView listView) {
        // With no children (an empty list, or one not laid out yet) the list counts as at the top.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The first row must be visible and not scrolled under the top padding; a partly scrolled
        // first row has a top smaller than the padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
    }

    public static boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView.getScrollY() == 0;
    }

    /**
     * Colours the status bar (Android 5 and later).
     */
    public static void setTitleBarColor(Activity activity, int colorRes) {
        // setStatusBarColor exists only from API 21, so older systems keep their status bar as it
        // is.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public static int getScreenWidth() {
        // Uses the system display metrics, which need no Context, whereas getScreenHeight reads
        // the metrics of the given context's resources.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
