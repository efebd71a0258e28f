/*
 * Opens the résumé detail screen, goes to the self-assessment form and saves it twice. The first
 * save is empty and must produce the server's refusal toast while the form stays open. The second
 * save has text and must close the form, store the text on the stub server, and show it on the
 * detail screen with a higher completeness.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeAssessmentActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ResumeApi;

/**
 * Job 6: the self-assessment. A blank one is refused by the server (its code's message shows and the
 * screen stays); a written one is saved and shown on the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ResumeAssessmentTest {

    @Test
    public void savesTheSelfAssessment() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        detail.findViewById(R.id.resume_detail_assessment_area).performClick();
        ResumeAssessmentActivity form = ResumeRun.next(detail, ResumeAssessmentActivity.class);
        ResumeRun.save(form, R.id.resume_assessment_head_bar);
        // The refusal arrives as a toast, so the test waits on the latest toast text rather than
        // on the form.
        AppRun.waitFor("refusal", () -> "请您填写自我评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        ResumeRun.type(form, R.id.resume_assessment_summary, "踏实肯干，喜欢钻研。");
        ResumeRun.save(form, R.id.resume_assessment_head_bar);
        AppRun.waitFor("saved", form::isFinishing);
        // The server's copy for user 1001 is checked directly, separately from what the detail
        // screen draws.
        assertEquals("踏实肯干，喜欢钻研。", ResumeApi.resumeOf(1001).get("assessment"));
        ResumeRun.backTo(detail, form);
        // Waits until the saved text and a completeness of 65% both appear on the detail screen.
        AppRun.waitFor("redrawn", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("踏实肯干，喜欢钻研。")
                && AppRun.texts(detail.getWindow().getDecorView()).contains("简历完成度: 65%"));
    }
}
