/*
 * Pages through the event list without login. The adapter count includes a header row, so a first
 * page of ten events counts 11 and the second page adds two more, for 13. Scrolling to the last
 * row loads the next page, and scrolling to the end again must not load more. A refresh from the
 * top resets the list to the first page, and tapping the first row starts event 1's detail.
 */
package cn.branotia.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.app.activity.ActivityListActivity;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The event list: first page, load more to the end, pull to refresh, each row's status, a tap opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventListTest {

    @Test
    public void eventListPagesRefreshesAndShowsEachStatus() throws Exception {
        ActivityListActivity screen = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        RefreshableListView refresh = (RefreshableListView) screen.findViewById(R.id.refresh_list);
        ListView list = refresh.getOriList();
        // The adapter count includes the list's empty header view.
        AppRun.waitFor("first page", () -> list.getAdapter().getCount() == 11);
        AppRun.screenshot(screen, new File("target/event-list.png"));
        String first = AppRun.texts(list);
        assertTrue(first, first.contains("春季校园招聘宣讲会"));

        // Event 5 has not opened enrolment, event 6 has closed it; open ones show no status.
        assertEquals("名企开放日：走进研发中心\n2027-01-07 14:00 至 2027-01-07 17:00\n杭州市西湖区文三路\n未开始报名\n",
                AppRun.texts(list.getAdapter().getView(5, null, list)));
        assertTrue(AppRun.texts(list.getAdapter().getView(6, null, list)).endsWith("报名截止\n"));
        // Event 1's row ends with its place, so an event that is open for enrolment shows no
        // status line.
        assertTrue(AppRun.texts(list.getAdapter().getView(1, null, list)).endsWith("北京大学百年纪念讲堂\n"));

        // Selecting position 10, the last row of the first page, makes the list load the second
        // page.
        list.setSelection(10);
        AppRun.waitFor("second page", () -> list.getAdapter().getCount() == 13);
        assertTrue(AppRun.texts(list.getAdapter().getView(12, null, list)).contains("程序员职业发展沙龙"));
        // The second page was the last, so reaching the end again leaves the count at 13.
        list.setSelection(12);
        AppRun.waitFor("idle", () -> true);
        assertEquals(13, list.getAdapter().getCount());

        // A pull to refresh starts at the top of the list.
        list.setSelection(0);
        // The refresh starts only after the list is back at the top.
        AppRun.waitFor("top", () -> list.getFirstVisiblePosition() == 0);
        refresh.refresh();
        AppRun.waitFor("refreshed to the first page", () -> list.getAdapter().getCount() == 11);
        // Child 1 is the first event row after the header; clicking its first child opens that
        // event's detail.
        View row = list.getChildAt(1).findViewById(R.id.activity_list_item);
        ((android.view.ViewGroup) row).getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0));
    }
}
