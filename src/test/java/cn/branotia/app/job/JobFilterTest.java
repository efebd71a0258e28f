/*
 * Drives the Job tab's filters as a user would, and checks that each choice reloads the grid with
 * all filters chosen so far. For each filter, open clicks its button, takes the intent the main
 * activity started for a result, checks that it targets SelectorActivity and builds that selector.
 * After a tap in the selector, choose checks that it finished with RESULT_CODE_REFRESH and hands
 * its result back to the main activity. The filters build on each other: city, then category, then
 * keyword, then clearing the category, then a typed keyword, and each expected count comes from
 * all of them together. The last part does the same round trip by hand for JobListActivity,
 * rerouting the filter intent to SearchActivity.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.JobListActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.SearchActivity;
import cn.branotia.app.activity.SelectorActivity;
import cn.branotia.core.job.model.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The Job tab's filter bar and search box: each opens SelectorActivity for its kind (city,
 * category tree, keyword with hot-search tags); the chosen value reloads the grid with all filters.
 * JobListActivity and the older picker SearchActivity do the same when started by intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobFilterTest {

    /**
     * Set at the start of the test and used by open and choose, which read the intents the main
     * activity started and deliver the results back to it.
     */
    private MainActivity main;

    @Test
    public void filtersAndKeywordReloadTheGrid() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_job).performClick();
        View tab = main.findViewById(R.id.main_fragment_container);
        AppRun.waitFor("first page", () -> JobRun.count(tab) == 10);

        Activity selector = open(tab, R.id.job_list_selector_city);
        assertTrue(AppRun.texts(selector.getWindow().getDecorView()).contains("工作地点\n"));
        JobRun.tap(selector.getWindow().getDecorView(), "深圳");
        choose(selector);
        // Choosing the city alone cuts the first page of 10 to the 5 jobs in that city, and every
        // one of them is checked.
        AppRun.waitFor("jobs in 深圳", () -> JobRun.count(tab) == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("深圳", JobRun.job(tab, i).getCityValue());
        }
        // The filter bar's city label now shows the chosen city.
        assertEquals("深圳", ((TextView) tab.findViewById(R.id.job_list_selector_city)).getText().toString());

        selector = open(tab, R.id.job_list_selector_category);
        String categories = AppRun.texts(selector.getWindow().getDecorView());
        // The category selector lists group headers with their categories beneath them, in this
        // order.
        assertTrue(categories, categories.contains("技术\nJava开发\nAndroid开发\n测试\n金融\n"));
        AppRun.screenshot(selector, new File("target/job-selector.png"));
        JobRun.tap(selector.getWindow().getDecorView(), "测试");
        choose(selector);
        // The category together with the city still set leaves one job.
        AppRun.waitFor("测试 in 深圳", () -> JobRun.count(tab) == 1);
        assertEquals("自动化测试实习生", JobRun.job(tab, 0).getPosition());

        selector = open(tab, R.id.job_list_search_text);
        // The search box opens the same selector, but it shows hot-search tags instead of cities
        // or categories.
        assertTrue(AppRun.texts(selector.getWindow().getDecorView()).contains("技术\n金融\n市场\n"));
        JobRun.tap(selector.getWindow().getDecorView(), "金融");
        choose(selector);
        // This keyword together with the category and city matches nothing, so the grid is empty
        // and the empty-list message shows.
        AppRun.waitFor("nothing found", () -> JobRun.count(tab) == 0);
        assertTrue(AppRun.texts(tab).contains("暂时没有职位"));

        selector = open(tab, R.id.job_list_selector_category);
        // The head bar's right button clears the category, and the selector still finishes with a
        // refresh result, which choose checks.
        selector.findViewById(R.id.head_bar_right_btn).performClick();
        choose(selector);
        // With the category gone, city plus keyword match two jobs, and the category label is left
        // empty.
        AppRun.waitFor("金融 in 深圳", () -> JobRun.count(tab) == 2);
        assertEquals("风控建模实习生", JobRun.job(tab, 0).getPosition());
        assertEquals("", ((TextView) tab.findViewById(R.id.job_list_selector_category)).getText().toString());

        selector = open(tab, R.id.job_list_search_text);
        EditText box = (EditText) selector.findViewById(R.id.job_list_search_text);
        // The search box reopens holding the keyword chosen before.
        assertEquals("金融", box.getText().toString());
        box.setText("android");
        // The search editor action submits the typed text, and the selector then finishes just as
        // it does after a tag tap.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        choose(selector);
        AppRun.waitFor("android in 深圳", () -> JobRun.count(tab) == 1);
        Job job = JobRun.job(tab, 0);
        assertEquals("Android开发工程师 深蓝数据", job.getPosition() + " " + job.getCompanyName());
        // The new keyword replaces the old one in the tab's search text, while the city filter
        // stays in force.
        assertEquals("android", ((TextView) tab.findViewById(R.id.job_list_search_text)).getText().toString());

        // JobListActivity, the grid as a screen; the older picker answers a filter's intent the same way
        JobListActivity list = Robolectric.buildActivity(JobListActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        AppRun.waitFor("job list", () -> JobRun.count(screen) == 10);
        list.findViewById(R.id.job_list_selector_city).performClick();
        // The intent is taken together with its request code; receiveResult needs this same intent
        // to match the result to the request.
        Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SearchActivity.class,
                new Intent(filter).setClass(list, SearchActivity.class)).setup().get();
        assertTrue(AppRun.texts(picker.getWindow().getDecorView()).contains("北京\n上海\n广州\n深圳\n杭州\n在校生\n"));
        JobRun.tap(picker.getWindow().getDecorView(), "杭州");
        // This picker answers with its own RESULT_CODE, not the selector's refresh code.
        assertEquals(SearchActivity.RESULT_CODE, shadowOf(picker).getResultCode());
        shadowOf(list).receiveResult(filter, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.waitFor("jobs in 杭州", () -> JobRun.count(screen) == 5);
        assertEquals("杭州", JobRun.job(screen, 0).getCityValue());
    }

    private Activity open(View tab, int button) {
        tab.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The button must have started SelectorActivity; building any other intent here would test
        // the wrong screen.
        assertEquals(SelectorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelectorActivity.class, intent).setup().get();
    }

    /** The selector has finished with its choice; the Job tab receives it. */
    private void choose(Activity selector) {
        assertTrue(selector.isFinishing());
        ShadowActivity shadow = shadowOf(selector);
        assertEquals(SelectorActivity.RESULT_CODE_REFRESH, shadow.getResultCode());
        // getIntent of the selector is the intent the tab started, which is what receiveResult
        // uses to find the request code.
        shadowOf(main).receiveResult(selector.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
