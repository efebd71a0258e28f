package cn.branotia.app.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.AppRun;

import java.time.Duration;

/** What the account tests do on screens: type, read, click, wait for a started screen or a picture. */
final class Steps {

    private Steps() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the shown view whose text is the given one. */
    static void click(View root, String text) {
        View view = AppRun.withText(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    static Intent waitForStarted(Activity from) throws Exception {
        AppRun.waitFor("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lets the screen lay out and draw what changed, then saves it. */
    static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppRun.screenshot(activity, new java.io.File("target/" + name + ".png"));
    }

    /** Waits until Picasso has put the loaded picture (not a placeholder) into the view. */
    static void waitForPicture(String what, ImageView view) throws Exception {
        AppRun.waitFor(what, () -> view.getDrawable() != null
                && view.getDrawable().getClass().getName().endsWith("PicassoDrawable"));
    }
}
