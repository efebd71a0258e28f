/*
 * Tests the job controllers directly against the stub server, with a plain Application instead of
 * the full app. Before each test, startServer starts the stub server and gives the app context
 * that application. wire gives a controller an empty adapter and a new refreshable grid, and each
 * test reads its results from the adapter. The tests cover the search controller's filter map and
 * paging end, the application list's login rule and last page, and the detail page's login dialog
 * and network-error toast.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.JobDetailActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.adapter.JobListAdapter;
import cn.branotia.app.controller.job.BaseJobController;
import cn.branotia.app.controller.job.JobApplyController;
import cn.branotia.app.controller.job.JobCommonController;
import cn.branotia.app.controller.job.SearchJobController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableGridView;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.user.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * The job controllers' rules against the stub server: the search's filters, the application list's
 * login and last page, the job page's login prompts and network error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobRulesTest {

    private Application app;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
    }

    /**
     * The adapter starts empty, so any count seen later comes from the controller's own loads; the
     * grid is never attached to a window.
     */
    private JobListAdapter wire(BaseJobController controller) {
        JobListAdapter adapter = new JobListAdapter(app, new ArrayList<Job>());
        controller.setAdapter(adapter);
        controller.setJobGridView(new RefreshableGridView(app));
        return adapter;
    }

    @Test
    public void searchLoadsTheConstantsThenSendsEachFilterUnderItsKey() throws Exception {
        // The keys are used as they stand; key 1 maps to an empty string next to the two non-empty
        // filters.
        Map<Long, String> filters = new HashMap<Long, String>();
        filters.put(102L, "华信");
        filters.put(103L, "2");
        filters.put(1L, "");
        SearchJobController search = new SearchJobController(app, filters);
        JobListAdapter adapter = wire(search);
        search.searchJob(false);
        AppRun.waitFor("jobs", () -> adapter.getCount() == 3);
        StringBuilder found = new StringBuilder();
        for (Job job : adapter.getDataList()) {
            found.append(job.getPosition() + " " + job.getCompanyName() + job.getCityValue() + ";");
        }
        // Each entry is position, a space, company name, then city with no separator, ending in
        // ";"; all three jobs come from one company in one city.
        assertEquals("投资分析实习生 华信证券上海;风险控制实习生 华信证券上海;行业研究助理 华信证券上海;", found.toString());
        // Three results are fewer than a page, so the controller reports that nothing more is left
        // to load.
        assertFalse(search.hasMoreData());
    }

    @Test
    public void applicationsNeedLoginAndStopAfterTheLastPage() throws Exception {
        // With no user, searchJob empties the adapter at once: the one placeholder job put in
        // first is gone, so the count drops from 1 to 0 before any wait.
        AppContext.getInstance().setUser(null);
        JobApplyController applies = new JobApplyController(app);
        JobListAdapter adapter = wire(applies);
        adapter.setDataList(new ArrayList<Job>(Collections.singletonList(new Job())));
        applies.searchJob(false);
        assertEquals(0, adapter.getCount());

        User user = new User();
        user.setUserId(1001L);
        AppContext.getInstance().setUser(user);
        // Both the user and the cached token are set, since the controller needs a logged-in user
        // before it loads anything.
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        // Status 2 narrows the applications to a single one.
        applies.setStatus(2);
        applies.searchJob(false);
        AppRun.waitFor("passed", () -> adapter.getCount() == 1);
        // Asks for the next page; the first page was already the last, so the count must stay at
        // 1.
        applies.searchJob(true);
        // The sleep gives any request that was sent time to answer; the condition after it is
        // already true, so the count check that follows shows nothing was added.
        Thread.sleep(500);
        AppRun.waitFor("no request past the last page", () -> true);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void jobPageAsksALoggedOutUserToLogIn() throws Exception {
        AppContext.getInstance().setUser(null);
        // The job id is passed under this extra key, and job 1 is loaded with no user set.
        Intent intent = new Intent(app, JobDetailActivity.class).putExtra("variable_job_id", 1L);
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // Waits until the position text is non-empty, so the page has loaded before its buttons
        // are tapped.
        AppRun.waitFor("job", () -> ((TextView) detail.findViewById(R.id.detail_job_position)).length() > 0);
        // Apply and favourite each raise the same login dialog, and its positive button starts
        // LoginActivity.
        for (int button : new int[]{R.id.job_apply_button, R.id.detail_favorite_icon}) {
            detail.findViewById(button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
            dialog.findViewById(R.id.custom_dialog_positive).performClick();
            Intent login = shadowOf(detail).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
        // complete is given a CommonResult built with no arguments, for the apply action, and the
        // latest toast must be the network-error text.
        new JobCommonController(detail).complete(new CommonResult(), JobCommonController.APPLY_ACTION);
        assertEquals("网络异常，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }
}
