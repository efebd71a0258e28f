/*
 * Runs the real start under LoggedInApp. It waits for the token login and the constants download
 * against the stub server, then builds MainActivity, waits for the first tab and its feed, prints
 * the visible texts and saves a screenshot. It then recreates the activity to check that restoring
 * saved state leaves only the selected tab visible.
 */
package cn.branotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.core.base.constants.ConstantsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The app's start, as the launcher runs it: LanchouApp with a token cached by an earlier login
 * (LoggedInApp), then MainActivity. Also the README's start command: it prints the screen and saves
 * a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startDownloadsConstantsLogsInAndShowsTheTabs() throws Exception {
        // Login comes from the cached token during application start, not from a screen, so it is
        // polled before any activity exists.
        AppRun.waitFor("token login", () -> AppContext.getInstance().isLogin());
        assertEquals(Long.valueOf(1001), AppContext.getInstance().getUser().getUserId());
        // Constants load asynchronously; a non-empty city list marks the download as finished,
        // after which tag 11 resolves to its name.
        AppRun.waitFor("constants", () -> !ConstantsManager.getTagsList(ConstantsManager.CITY).isEmpty());
        assertEquals("北京", ConstantsManager.getTagsValue(11L));

        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = run.get();
        // The fragment container fills asynchronously after setup, so an earlier check would find
        // no child.
        AppRun.waitFor("first tab", () -> ((android.view.ViewGroup) main.findViewById(R.id.main_fragment_container)).getChildCount() > 0);
        // Waits for a timestamp from the stub server's feed data, which shows the first tab loaded
        // its content over the network.
        AppRun.waitFor("the feed", () -> AppRun.texts(main.getWindow().getDecorView()).contains("2026-12-04 18:00"));
        String screen = AppRun.texts(main.getWindow().getDecorView());
        System.out.println("=== MainActivity ===\n" + screen);
        AppRun.screenshot(main, new File("target/start.png"));
        assertFalse(main.isFinishing());
        assertTrue(screen.contains("首页"));
        assertTrue(screen.contains("我的"));

        // made again from its saved state (a turn of the screen): only the chosen tab shows
        main.findViewById(R.id.main_tab_job).performClick();
        // recreate() hands the saved instance state to a new activity, the same path a screen
        // rotation takes.
        MainActivity again = run.recreate().get();
        ViewGroup tabs = (ViewGroup) again.findViewById(R.id.main_fragment_container);
        // Counts visible fragments: a restore that re-added every tab without hiding the others
        // would push this above 1.
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(again.findViewById(R.id.main_tab_job).isSelected());
    }
}
