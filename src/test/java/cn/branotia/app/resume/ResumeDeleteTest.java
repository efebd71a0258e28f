/*
 * Long-presses the first education row on the detail screen twice. The first time, the
 * confirmation dialog is read and cancelled, and the stub server must still hold one education
 * entry. The second time it is confirmed. After that the server holds none, and the detail screen
 * shows 45% completeness, no school name, and the add-education prompt.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ResumeApi;

/**
 * Job 4: a long press on a row asks first; "cancel" keeps the entry, "delete" removes it on the
 * server and the list and completeness redraw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ResumeDeleteTest {

    @Test
    public void longPressDeletesAfterTheQuestion() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        ListView list = (ListView) detail.findViewById(R.id.resume_detail_education_list);
        list.getChildAt(0).performLongClick();
        // Collects all text in the latest dialog's window to find the question.
        String question = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(question, question.contains("确定要删除这一条吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        // The cancel is checked on the server's copy, which must still hold exactly one education
        // entry.
        assertEquals(1, ((List<?>) ResumeApi.resumeOf(1001).get("educationList")).size());

        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        AppRun.waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((List<?>) ResumeApi.resumeOf(1001).get("educationList")).size());
        // The 45% completeness marks the redraw; the list text is read only after it appears.
        AppRun.waitFor("redrawn", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("简历完成度: 45%"));
        String screen = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(screen, !screen.contains("北京大学") && screen.contains("+ 添加教育经历"));
    }
}
