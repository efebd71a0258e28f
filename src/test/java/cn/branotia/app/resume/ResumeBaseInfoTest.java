/*
 * Takes the base-info form, opened from the detail screen, through three saves. An empty name is
 * refused by the app, so its toast is read at once without waiting. A malformed e-mail is refused
 * by the server, so the test waits for that toast and checks that the form stayed open. A full
 * valid form closes. The stub server's stored résumé, the logged-in user's name and the redrawn
 * detail screen are then checked against what was entered.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeBaseInfoActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.ResumeApi;

/**
 * Job 2: the detail screen's info area opens the base-info form filled from the résumé. A blank
 * name is refused by the app, an e-mail the server refuses shows the server's code as its message,
 * and a valid form is saved: the server holds it, the user's name follows, the detail redraws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ResumeBaseInfoTest {

    @Test
    public void editsBaseInfoWithTheValidationMessages() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        detail.findViewById(R.id.resume_detail_info_area).performClick();
        ResumeBaseInfoActivity form = ResumeRun.next(detail, ResumeBaseInfoActivity.class);
        String shown = AppRun.texts(form.getWindow().getDecorView());
        // The form must open already filled from the résumé; a few of the shown values confirm
        // this.
        assertTrue(shown, shown.contains("张三") && shown.contains("2002-05-01") && shown.contains("本科")
                && shown.contains("3天/周") && shown.contains("6个月") && shown.contains("2026-07"));

        ResumeRun.type(form, R.id.resume_base_info_name, "");
        ResumeRun.save(form, R.id.resume_base_info_head_bar);
        // Read without waiting, so the empty-name toast must already be showing when save returns.
        assertEquals("请您填写正确的姓名", ShadowToast.getTextOfLatestToast());

        ResumeRun.type(form, R.id.resume_base_info_name, "张小三");
        ResumeRun.type(form, R.id.resume_base_info_email, "zhangsan");
        ResumeRun.save(form, R.id.resume_base_info_head_bar);
        // The name was fixed first, so the only bad field left is the e-mail, and the refusal
        // toast must come from that check.
        AppRun.waitFor("server refusal", () -> "请您填写正确的邮箱信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        ResumeRun.type(form, R.id.resume_base_info_email, "xiaosan@example.cn");
        ResumeRun.type(form, R.id.resume_base_info_city, "上海");
        // pick takes a position in each selector; the stored gender, education and workDays
        // asserted below are numeric codes and differ from these positions.
        ResumeRun.pick(form, R.id.resume_base_info_gender, 1);
        ResumeRun.pick(form, R.id.resume_base_info_education, 2);
        ResumeRun.pick(form, R.id.resume_base_info_work_days, 0);
        ResumeRun.date(form, R.id.resume_base_info_birthday, 2001, 3, 3);
        // The day entered here is not kept on screen: entering 2027, 1, 15 later shows as
        // 2027-01-01 on the detail screen.
        ResumeRun.date(form, R.id.resume_base_info_work_entry_time, 2027, 1, 15);
        ResumeRun.save(form, R.id.resume_base_info_head_bar);
        AppRun.waitFor("saved", form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> saved = ResumeApi.resumeOf(1001);
        assertEquals("张小三", saved.get("name"));
        assertEquals("上海", saved.get("city"));
        assertEquals(2, ((Number) saved.get("gender")).intValue());
        assertEquals(23, ((Number) saved.get("education")).intValue());
        assertEquals(5, ((Number) saved.get("workDays")).intValue());
        // The save also updates the name of the logged-in user in AppContext, not only the résumé.
        assertEquals("张小三", AppContext.getInstance().getUser().getName());

        ResumeRun.backTo(detail, form);
        // Waits on the name prefix; the age number in the header is never asserted, only the text
        // that follows it.
        AppRun.waitFor("redrawn", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("张小三 | "));
        String screen = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(screen, screen.contains("岁 | 女") && screen.contains("硕士") && screen.contains("xiaosan@example.cn")
                && screen.contains("上海") && screen.contains("至少5天/周, 6个月") && screen.contains("2027-01-01"));
    }
}
