package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.JobListActivity;
import cn.branotia.app.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * JobListActivity, the job grid as a screen with its search box and filter bar; the older picker
 * SearchActivity, started with a filter's intent, answers with the same protocol and the grid reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class JobListScreenTest {

    @Test
    public void jobListScreenFiltersWithTheOlderPicker() throws Exception {
        JobListActivity list = Robolectric.buildActivity(JobListActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        AppRun.waitFor("jobs", () -> JobRun.count(screen) == 10);
        assertEquals(View.VISIBLE, list.findViewById(R.id.job_list_search_bar).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.job_list_selector_bar).getVisibility());

        list.findViewById(R.id.job_list_selector_city).performClick();
        Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SearchActivity.class,
                new Intent(filter).setClass(list, SearchActivity.class)).setup().get();
        String tags = AppRun.texts(picker.getWindow().getDecorView());
        assertTrue(tags, tags.contains("北京\n上海\n广州\n深圳\n杭州\n") && tags.contains("在校生\n应届生\n"));
        JobRun.tap(picker.getWindow().getDecorView(), "杭州");
        ShadowActivity answer = shadowOf(picker);
        assertEquals(SearchActivity.RESULT_CODE, answer.getResultCode());
        assertEquals("15", answer.getResultIntent().getStringExtra("variable_selector_value"));
        shadowOf(list).receiveResult(filter, answer.getResultCode(), answer.getResultIntent());

        AppRun.waitFor("jobs in 杭州", () -> JobRun.count(screen) == 5);
        assertEquals("杭州", JobRun.job(screen, 0).getCityValue());
        assertEquals("杭州", ((TextView) list.findViewById(R.id.job_list_selector_city)).getText().toString());
    }
}
