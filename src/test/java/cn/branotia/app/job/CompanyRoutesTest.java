/*
 * Checks that the company links open the company home and company jobs screens from nothing but a
 * company id, with the rest loaded from the stub server. Each link is sent through the app
 * context's UI bus, and the test then builds the screen the bus started. After the screen's data
 * shows, the switch button starts the other screen, and the test builds it from the intent that
 * click started. So each hop gets only what the previous screen put into its intent. The helper
 * open waits for the UI bus to exist before sending a link.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.CompanyHomeActivity;
import cn.branotia.app.activity.CompanyJobsActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * lanchou://companyHome and lanchou://companyJobs open the company screens with only the company id:
 * each loads the company from the server and switches to the other with the company still known.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyRoutesTest {

    @Test
    public void companyLinksLoadTheCompanyAndSwitchBetweenHomeAndJobs() throws Exception {
        // Company 4 is opened from its id alone, so its name, city and industry line can only come
        // from the server.
        Activity home = open("lanchou://companyHome?companyId=4", CompanyHomeActivity.class);
        View homeScreen = home.getWindow().getDecorView();
        AppRun.waitFor("company", () -> AppRun.texts(homeScreen).contains("深蓝数据"));
        String texts = AppRun.texts(homeScreen);
        // The assertion message is the whole screen text, so a failure shows what was rendered;
        // the name, city and industry/stage/size lines must be adjacent and in this order.
        assertTrue(texts, texts.contains("深蓝数据\n深圳\n互联网/A轮/15-50人\n"));
        assertTrue(texts.contains("深圳市南山区科技园南区8栋"));
        home.findViewById(R.id.company_jobs_btn).performClick();
        // The jobs screen is built from the intent the home button started, so it knows the
        // company only through that intent.
        Activity jobs = Robolectric.buildActivity(CompanyJobsActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        View jobsScreen = jobs.getWindow().getDecorView();
        // Five jobs are expected; index 4 is the last, and it must carry the same company name.
        AppRun.waitFor("jobs of 深蓝数据", () -> JobRun.count(jobsScreen) == 5);
        assertEquals("深蓝数据", JobRun.job(jobsScreen, 4).getCompanyName());
        assertTrue(AppRun.texts(jobsScreen).contains("深蓝数据\n深圳\n"));

        // The second link starts on the jobs side with company 5, the reverse of the first hop.
        Activity jobs5 = open("lanchou://companyJobs?companyId=5", CompanyJobsActivity.class);
        View jobs5Screen = jobs5.getWindow().getDecorView();
        AppRun.waitFor("jobs of 西湖传媒", () -> JobRun.count(jobs5Screen) == 5);
        assertEquals("兼职校园推广", JobRun.job(jobs5Screen, 4).getPosition());
        jobs5.findViewById(R.id.company_home_btn).performClick();
        Activity home5 = Robolectric.buildActivity(CompanyHomeActivity.class, shadowOf(jobs5).getNextStartedActivity())
                .setup().get();
        AppRun.waitFor("西湖传媒", () -> AppRun.texts(home5.getWindow().getDecorView()).contains("西湖传媒专注短视频"));
        // This company's verification badge is hidden, while the company in JobDetailTest shows
        // it.
        assertEquals(View.GONE, home5.findViewById(R.id.company_verification).getVisibility());
    }

    private static <T extends Activity> T open(String uri, Class<T> screen) throws Exception {
        // The bus may not exist until the app has started, and openUri is called on it directly.
        AppRun.waitFor("start", () -> AppContext.getInstance().getUiBus() != null);
        AppContext.getInstance().getUiBus().openUri(uri, null);
        return Robolectric.buildActivity(screen, AppRun.started())
                .setup().get();
    }
}
