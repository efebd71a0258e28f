/*
 * Takes a logged-in user from a job card on the Job tab to that job's page and on to the company
 * screens. The card is tapped by its title, and the detail activity is built from the intent the
 * tab started; the page text is then checked with one regular expression. The favourite star is
 * toggled twice, and after each toggle a direct GET of the user's favourite list on the stub
 * server shows job 3 added and then removed. Sharing opens a popup whose tweet button starts the
 * post writer with a share page naming the job. The company card then chains to the company home
 * and its jobs, each built from the intent the previous screen started.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.CompanyHomeActivity;
import cn.branotia.app.activity.CompanyJobsActivity;
import cn.branotia.app.activity.JobDetailActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.WriteTweetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * A job card opens the job's page: its fields, the star that favourites it on the server and back,
 * share as a post, and the company card that opens the company home and from there its jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobDetailTest {

    /**
     * The token in the query is the same one JobRulesTest sets for user 1001, so this reads that
     * user's favourites straight from the server instead of through the app.
     */
    private static final String FAVORITES = "/i/applicant/favorite/jsonList.html?token=seed-token-1001";

    @Test
    public void jobPageShowsTheJobFavouritesSharesAndOpensItsCompany() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_job).performClick();
        View tab = main.findViewById(R.id.main_fragment_container);
        // The card can only be tapped once the first page of 10 jobs fills the grid.
        AppRun.waitFor("jobs", () -> JobRun.count(tab) == 10);
        JobRun.tap(tab, "测试实习生");
        Intent intent = shadowOf(main).getNextStartedActivity();
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        View page = detail.getWindow().getDecorView();
        AppRun.waitFor("job", () -> AppRun.texts(page).contains("测试实习生"));
        String texts = AppRun.texts(page);
        // The (?s) flag lets .* span lines; the day and the hour of the publish time are matched
        // as digits, and every other field must appear whole, each on its own line, in this order.
        assertTrue(texts, texts.matches("(?s).*测试实习生\n发布时间：2026-11-\\d\\d \\d\\d:00:00\n150元/天\n北京\n大专\n"
                + "实习\n至少3天/周\n至少3个月\n蓝橙科技\n北京\n互联网/A轮/50-150人\n.*负责测试相关工作.*"
                + "北京市海淀区中关村大街1号\n收藏\n申请职位.*"));
        AppRun.screenshot(detail, new File("target/job-detail.png"));

        TextView star = (TextView) detail.findViewById(R.id.detail_favorite_title);
        detail.findViewById(R.id.detail_favorite_icon).performClick();
        // The test waits for the title to change before it reads the server list, which puts the
        // check after the toggle.
        AppRun.waitFor("favourite", () -> "已收藏".equals(star.getText().toString()));
        // The search includes the trailing comma, so job 3 matches but jobs 30 or 31 would not.
        assertTrue(JobRun.call(FAVORITES, null).contains("\"jobId\":3,"));
        detail.findViewById(R.id.detail_favorite_icon).performClick();
        AppRun.waitFor("not favourite", () -> "收藏".equals(star.getText().toString()));
        assertFalse(JobRun.call(FAVORITES, null).contains("\"jobId\":3,"));

        detail.findViewById(R.id.head_bar_right_btn).performClick();
        // The share popup is taken from the application's shadow as the most recently shown popup
        // window.
        PopupWindow share = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_tweet_button).performClick();
        Intent post = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteTweetActivity.class.getName(), post.getComponent().getClassName());
        String sharePage = post.getStringExtra(IntentUtils.DATA_SHARE_PAGE);
        // The share page must carry both the "position - company" title and the job's id as a
        // query parameter.
        assertTrue(sharePage, sharePage.contains("测试实习生 - 蓝橙科技") && sharePage.contains("jobId=3"));

        detail.findViewById(R.id.detail_company_area).performClick();
        Activity home = Robolectric.buildActivity(CompanyHomeActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        String company = AppRun.texts(home.getWindow().getDecorView());
        assertTrue(company, company.contains("蓝橙科技\n北京\n互联网/A轮/50-150人\n") && company.contains("蓝橙科技做在线招聘"));
        // The verification badge is shown for this company, while company 5 in CompanyRoutesTest
        // hides it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.company_verification).getVisibility());
        AppRun.screenshot(home, new File("target/company-home.png"));
        home.findViewById(R.id.company_jobs_btn).performClick();
        Activity jobs = Robolectric.buildActivity(CompanyJobsActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        AppRun.waitFor("company jobs", () -> JobRun.count(jobs.getWindow().getDecorView()) == 5);
        // The company's five jobs must appear in this exact order, and the job opened earlier is
        // the third.
        assertEquals("Java开发实习生 Android开发实习生 测试实习生 新媒体运营实习生 Java开发工程师",
                JobRun.positions(jobs.getWindow().getDecorView()));
    }
}
