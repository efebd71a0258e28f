/*
 * Pages the Job tab's grid to its end and then reloads it with a pull. Each JobRun.scrollTo with
 * -1 selects the last card and lays the grid out again, which lets the grid's scroll listener ask
 * for the next page. The grid grows from 10 to 20 to 24 jobs, and a third scroll at 24 adds
 * nothing. After scrolling back to the first card, a pull-down gesture on the grid's container
 * reloads the first page, so the count falls back to 10 and the grid starts at job 1.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The Job tab: a grid of the newest jobs, more at the end of the grid until the last page, a pull reloads it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobTabTest {

    @Test
    public void jobTabPagesToTheLastPageAndAPullReloadsTheFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_job).performClick();
        View tab = main.findViewById(R.id.main_fragment_container);
        AppRun.waitFor("first page", () -> JobRun.count(tab) == 10);
        String screen = AppRun.texts(tab);
        // A card's lines are position, pay, city, education and "days | months", in this order.
        assertTrue(screen, screen.contains("Java开发实习生\n200元/天\n北京\n本科\n至少4天/周 | 至少6个月"));
        assertTrue(screen.contains("蓝橙科技"));
        AppRun.screenshot(main, new File("target/job-tab.png"));

        JobRun.scrollTo(tab, -1);
        AppRun.waitFor("second page", () -> JobRun.count(tab) == 20);
        // Index 10 is the first job of the second page, so its company comes from the second load.
        assertEquals("学而教育", JobRun.job(tab, 10).getCompany().getName());
        JobRun.scrollTo(tab, -1);
        AppRun.waitFor("last page", () -> JobRun.count(tab) == 24);
        assertEquals(Long.valueOf(24), JobRun.job(tab, 23).getJobId());
        JobRun.scrollTo(tab, -1);
        // The condition is always true, so this marks a pause; the count of 24 after it shows the
        // last scroll added nothing.
        AppRun.waitFor("no more", () -> true);
        assertEquals(24, JobRun.count(tab));

        JobRun.scrollTo(tab, 0);
        pullDown(main.findViewById(R.id.job_grid_view));
        AppRun.waitFor("refreshed", () -> JobRun.count(tab) == 10);
        assertEquals(Long.valueOf(1), JobRun.job(tab, 0).getJobId());
    }

    /**
     * Sends down, three moves and up at x 100, with y going from 50 to 700 within 100 ms; the up
     * event repeats the last y, so the whole 650-pixel travel is the pull.
     */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        int[] ys = {50, 200, 400, 700};
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, ys[3], 0));
    }
}
