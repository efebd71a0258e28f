/*
 * Adds two certificates through the certificate form and then reopens the first one. Picking the
 * category at position 0 shows the name selector and hides the free-text field. In the category at
 * position 1, picking the name at position 2 reverses this, so that name is typed instead. The
 * stub server's certificate list is checked for each entry's certType and certName. A tap on the
 * first row of the detail screen's list reopens the form showing its category, name and score.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeCertificateActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.ResumeApi;

/**
 * Job 3, the certificate: the category decides between a name from its list (the server names the
 * certificate after it) and free text; "other" in a list switches to free text. A saved list
 * certificate opens again with its category, name and score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ResumeCertificateTest {

    @Test
    public void categoryChoosesBetweenTheNameListAndFreeText() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        detail.findViewById(R.id.resume_detail_add_certificate).performClick();
        ResumeCertificateActivity form = ResumeRun.next(detail, ResumeCertificateActivity.class);
        ResumeRun.pick(form, R.id.resume_certificate_type, 0);
        // After this category pick only the selector is visible; the free-text field stays gone.
        assertEquals(View.VISIBLE, form.findViewById(R.id.resume_certificate_name_select).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.resume_certificate_name_edit).getVisibility());
        // Name position 0 in this category is stored by the server under the name asserted later
        // in the test.
        ResumeRun.pick(form, R.id.resume_certificate_name_select, 0);
        ResumeRun.type(form, R.id.resume_certificate_score, "合格");
        ResumeRun.save(form, R.id.resume_certificate_head_bar);
        AppRun.waitFor("saved", form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Returns to the detail screen before the second add, because each add tap is made on the
        // detail screen.
        ResumeRun.backTo(detail, form);

        detail.findViewById(R.id.resume_detail_add_certificate).performClick();
        form = ResumeRun.next(detail, ResumeCertificateActivity.class);
        ResumeRun.pick(form, R.id.resume_certificate_type, 1);
        // In this category the name at position 2 switches the form to free text, so the selector
        // hides and the edit field shows.
        ResumeRun.pick(form, R.id.resume_certificate_name_select, 2);
        assertEquals(View.GONE, form.findViewById(R.id.resume_certificate_name_select).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.resume_certificate_name_edit).getVisibility());
        ResumeRun.type(form, R.id.resume_certificate_name_edit, "日语N1");
        ResumeRun.save(form, R.id.resume_certificate_head_bar);
        AppRun.waitFor("saved", form::isFinishing);
        ResumeRun.backTo(detail, form);

        // The list keeps the order of adding: index 0 is the certificate picked from the list,
        // index 1 the typed one.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> certificates = (List<Map<String, Object>>) ResumeApi.resumeOf(1001).get("certificateList");
        // 91 and 111 are the certType values the server stores for the two entries; the test
        // checks them as given.
        assertEquals(91, ((Number) certificates.get(0).get("certType")).intValue());
        assertEquals("证券从业资格", certificates.get(0).get("certName"));
        assertEquals(111, ((Number) certificates.get(1).get("certType")).intValue());
        assertEquals("日语N1", certificates.get(1).get("certName"));
        // Waits for the second entry's name, then reads the first entry in its "name | score"
        // form.
        AppRun.waitFor("redrawn", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("日语N1"));
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("证券从业资格 | 合格"));

        ((ListView) detail.findViewById(R.id.resume_detail_certificate_list)).getChildAt(0).performClick();
        // The first row of the certificate list reopens the saved entry in a new form.
        form = ResumeRun.next(detail, ResumeCertificateActivity.class);
        String shown = AppRun.texts(form.getWindow().getDecorView());
        // The reopened form shows the category by its label, not its position, together with the
        // name and score.
        assertTrue(shown, shown.contains("金融类") && shown.contains("证券从业资格") && shown.contains("合格"));
    }
}
