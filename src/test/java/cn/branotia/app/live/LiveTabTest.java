/*
 * Drives the Live tab of MainActivity as the logged-in user. The static liveTab helper clicks the
 * tab and returns its view once a seeded live title shows; LiveLoggedOutTest reuses it. The test
 * checks the first page of ten lives and that scrolling to the end loads an eleventh. Tapping the
 * first live must start WatchLiveActivity with live id 1 and invite-from 1001, and the head-bar
 * right button must start LiveCameraActivity.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.live.activity.LiveCameraActivity;
import cn.branotia.live.activity.WatchLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The Live tab: the list (on lives first), load more, a live opens its screen, the head-bar button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTabTest {

    /** The Live tab's view, once MainActivity has added it. */
    static View liveTab(MainActivity main) throws Exception {
        main.findViewById(R.id.main_tab_live).performClick();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_fragment_container);
        // The last child of the container is read inside the check on each try, because the
        // container's children can change after the click.
        AppRun.waitFor("live tab", () -> tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.refresh_list) != null);
        View tab = tabs.getChildAt(tabs.getChildCount() - 1);
        // A seeded live title in the tab's text marks the first page as loaded.
        AppRun.waitFor("lives", () -> AppRun.texts(tab).contains("面试技巧分享"));
        return tab;
    }

    @Test
    public void listLoadMoreOpenALiveAndStartBroadcasting() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = liveTab(main);
        String screen = AppRun.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("直播中") && screen.contains("李四") && screen.contains("12人"));
        // The screenshot uses native graphics mode, which the class annotation turns on.
        AppRun.screenshot(main, new File("target/live-tab.png"));

        ListView list = ((RefreshableListView) tab.findViewById(R.id.refresh_list)).getOriList();
        // Header rows are subtracted, so the count covers lives only: 10 on the first page.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Selecting the last adapter position scrolls to the end and brings the next page, 11
        // lives in all.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRun.waitFor("page 2", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 11);

        list.setSelection(0);
        // After scrolling back to the top, populateItems lays out fresh rows so the first live's
        // view exists to click.
        shadowOf(list).populateItems();
        // The first child after the headers is live 1, whose id and inviter the intent checks
        // read.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(1L, watch.getLongExtra("data_live_id", -1));
        assertEquals("1001", watch.getStringExtra("data_live_invite_from"));

        ((CommonHeadBar) tab.findViewById(R.id.activity_head_bar)).getRightButton().performClick();
        // The same head-bar button that sends a guest to login opens the camera screen once logged
        // in.
        assertEquals(LiveCameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
