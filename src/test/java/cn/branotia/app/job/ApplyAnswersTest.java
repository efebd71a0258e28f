/*
 * Changes the seeded résumé through direct server calls and applies to job 4 after each change,
 * checking the page's answer. open routes a jobDetail uri and waits for the job to load. apply
 * clicks the apply button and confirms the dialog. answer applies, waits for the refusal dialog,
 * checks its title, follows it and returns the activity it starts. The first two answers must lead
 * to the résumé and the base-info screens. The third must mark the job applied, and the server
 * must then list it with status 0. Job 25 must be refused with a toast.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.JobDetailActivity;
import cn.branotia.app.activity.resume.ResumeBaseInfoActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Apply from a job page opened by lanchou://jobDetail: the server refuses a résumé that is too
 * incomplete (338, a dialog to the résumé) or lacks base info (389, a dialog to the base info), then
 * accepts (200: applied); another refusal shows the server's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ApplyAnswersTest {

    /**
     * Appended to each direct server call so that the call runs as the seeded user.
     */
    private static final String TOKEN = "token=seed-token-1001";
    /**
     * Base info without the work-time fields. Sent alone it brings the base-info refusal, and the
     * later call adds those fields to it.
     */
    private static final String BASE_INFO = "\"name\":\"张三\",\"birthday\":1020225600000,\"gender\":1,\"education\":22,"
            + "\"workExperience\":41,\"city\":\"北京\",\"email\":\"zhangsan@example.com\"";

    @Test
    public void applyAnswersLeadToTheRésuméOrToApplied() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        JobDetailActivity detail = open(4);

        // Deleting the seeded education makes the résumé incomplete, so the first apply gets the
        // résumé dialog.
        JobRun.call("/i/resume/deleteEducation.html?educationId=4001&" + TOKEN, null);
        assertEquals(ResumeDetailActivity.class.getName(), answer(detail, "简历不完整"));

        // Commits base info without the work-time fields, so the next answer must be the base-info
        // dialog.
        JobRun.call("/i/resume/infoCommit.html?" + TOKEN, "{" + BASE_INFO + "}");
        assertEquals(ResumeBaseInfoActivity.class.getName(), answer(detail, "缺少实习时间"));

        // Adds the work days, months and entry time, and the next call adds an education back, so
        // the third apply passes.
        JobRun.call("/i/resume/infoCommit.html?" + TOKEN,
                "{" + BASE_INFO + ",\"workDays\":3,\"workMonth\":6,\"workEntryTime\":1782878400000}");
        JobRun.call("/i/resume/educationCommit.html?" + TOKEN, "[{\"schoolName\":\"北京大学\",\"major\":\"计算机\","
                + "\"educationLevel\":22,\"startTime\":1600142400000,\"endTime\":1718424000000}]");
        apply(detail);
        // On success, the applied button appears and the apply button is gone.
        AppRun.waitFor("applied", () -> detail.findViewById(R.id.job_applied_button).getVisibility() == View.VISIBLE);
        assertEquals("申请成功，请耐心等待企业回复", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.job_apply_button).getVisibility());
        String applied = JobRun.call("/i/applicant/apply/jsonList.html?status=0&" + TOKEN, null);
        // status=0 lists the applied jobs, and job 4 must be among them with status 0.
        assertTrue(applied, applied.contains("{\"jobId\":4,\"status\":0,"));

        JobDetailActivity offline = open(25);
        apply(offline);
        // This refusal brings no dialog; the server's message shows as a toast instead.
        AppRun.waitFor("refused", () -> "您选择的职位信息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JobDetailActivity open(long jobId) throws Exception {
        AppContext.getInstance().getUiBus().openUri("lanchou://jobDetail?jobId=" + jobId, null);
        Intent intent = AppRun.started();
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // The position text stays empty until the job has loaded.
        AppRun.waitFor("job " + jobId, () -> ((TextView) detail.findViewById(R.id.detail_job_position)).length() > 0);
        return detail;
    }

    /** Confirms the apply dialog; the job page then shows the server's answer or a dialog. */
    private static void apply(JobDetailActivity detail) {
        detail.findViewById(R.id.job_apply_button).performClick();
        // Right after the click, the latest dialog is the confirm dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("申请职位", ((TextView) confirm.findViewById(R.id.custom_dialog_title)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
    }

    /** Applies, waits for the refusal dialog titled title, follows it and returns the screen it opens. */
    private static String answer(JobDetailActivity detail, String title) throws Exception {
        apply(detail);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // confirm is captured before the answer arrives, so any latest dialog other than it is the
        // answer's dialog.
        AppRun.waitFor(title, () -> ShadowDialog.getLatestDialog() != confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        // The positive button starts the screen the dialog points to. getNextStartedActivity also
        // removes that intent from the queue, so each answer reads its own intent.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        return shadowOf(detail).getNextStartedActivity().getComponent().getClassName();
    }
}
