/*
 * Opens the main screen, switches to the Discover tab and checks its event and topic cards, banner
 * and buttons to the full lists. It first waits until the second small event card and topic card
 * show their titles, then reads every text under the root view at once. The banner is found by
 * climbing from the big event card to the nearest ancestor that contains a banner view, because
 * the home tab has one too. A banner tap opens event 1's detail, and the two buttons each start a
 * list activity, checked through Robolectric's record of started intents.
 */
package cn.branotia.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.app.activity.ActivityListActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** The Discover tab: banner, three events, three topics and the buttons to the full lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {

    @Test
    public void discoverShowsBannerEventsAndTopicsAndOpensTheirLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        // Requiring the big card and the filled second small cards means both the event list and
        // the topic list have loaded.
        AppRun.waitFor("events and topics", () -> main.findViewById(R.id.discover_activity_big_item) != null
                && AppRun.texts(main.findViewById(R.id.discover_activity_small_item_2)).contains("互联网产品经理分享会")
                && AppRun.texts(main.findViewById(R.id.discover_topic_small_item_2)).contains("毕业季"));
        String screen = AppRun.texts(main.findViewById(R.id.discover_activity_big_item).getRootView());
        assertTrue(screen, screen.contains("春季校园招聘宣讲会"));
        assertTrue(screen.contains("北京大学百年纪念讲堂"));
        assertTrue(screen.contains("2026-12-26 14:00 至 2026-12-26 17:00"));
        assertTrue(screen.contains("简历门诊：一对一修改简历"));
        assertTrue(screen.contains("我的第一份实习"));
        assertTrue(screen.contains("面试那些事"));

        // The home tab has a banner too: take the one in the Discover tab's layout.
        View tab = main.findViewById(R.id.discover_activity_big_item);
        // findViewById searches descendants, so the first ancestor that finds a banner_view is the
        // Discover tab's own container.
        while (tab.findViewById(R.id.banner_view) == null) {
            tab = (View) tab.getParent();
        }
        ViewGroup banner = (ViewGroup) tab.findViewById(R.id.banner_view);
        // The pager is the banner's first child, and two banner entries must load before pages are
        // read.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        AppRun.waitFor("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Idling the main looper for one second lets pending pager work run before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.screenshot(main, new File("target/discover.png"));

        // The first type-4 banner links to event 1 through the UI bus.
        pager.setCurrentItem(0);
        AppRun.waitFor("banner page", () -> pager.getChildCount() > 0);
        // Clicking page 0 opens event 1's detail, whose intent is read through AppRun.started.
        pager.getChildAt(0).performClick();
        Intent detail = AppRun.started();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0));

        // getNextStartedActivity consumes intents in order, so each check reads the intent its own
        // button just started.
        main.findViewById(R.id.discover_more_activity_button).performClick();
        assertEquals(ActivityListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.discover_topic_button).performClick();
        assertEquals(TopicListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
