/*
 * Drives every kind of résumé entry form from one detail screen in a single sequence. It edits the
 * existing education entry, adds a second education, a work entry, a project entry and a skill,
 * then starts another education add and leaves it with back. After the saves, the stub server's
 * lists for user 1001 are checked. entries() reads one list by key, and saved() does the save,
 * checks the toast and returns to the detail screen. The last step waits for 85% completeness,
 * then looks for each entered value on the redrawn detail screen.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.app.activity.resume.ResumeEducationActivity;
import cn.branotia.app.activity.resume.ResumeProjectExperienceActivity;
import cn.branotia.app.activity.resume.ResumeSkillActivity;
import cn.branotia.app.activity.resume.ResumeWorkExperienceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.ResumeApi;

/**
 * Job 3: a row opens its entry filled in and saving replaces it by id; an add area opens an empty
 * screen and saving adds an entry with a new id (education, work, project, skill). Back with
 * unsaved changes asks first. The detail screen redraws after each save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumeItemsTest {

    @Test
    public void addsAndEditsEachKindOfEntry() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        ((ListView) detail.findViewById(R.id.resume_detail_education_list)).getChildAt(0).performClick();
        // The first education row opens the existing entry already filled, so its school name
        // shows.
        ResumeEducationActivity education = ResumeRun.next(detail, ResumeEducationActivity.class);
        assertTrue(AppRun.texts(education.getWindow().getDecorView()).contains("北京大学"));
        ResumeRun.type(education, R.id.resume_education_major, "软件工程");
        // An edit is confirmed by the 修改成功 toast, while the adds below expect 添加成功.
        saved(detail, education, R.id.resume_education_head_bar, "修改成功");
        List<Map<String, Object>> educations = entries("educationList");
        assertEquals(1, educations.size());
        // The list still has one entry, and it keeps id 4001, so the save replaced the entry
        // instead of adding one.
        assertEquals(4001L, ((Number) educations.get(0).get("educationId")).longValue());
        assertEquals("软件工程", educations.get(0).get("major"));

        detail.findViewById(R.id.resume_detail_add_education).performClick();
        education = ResumeRun.next(detail, ResumeEducationActivity.class);
        ResumeRun.type(education, R.id.resume_education_school_name, "清华大学");
        ResumeRun.type(education, R.id.resume_education_major, "数学");
        // Level position 2 shows as 硕士 on the detail screen, which the final check reads as "硕士 |
        // 数学".
        ResumeRun.pick(education, R.id.resume_education_level, 2);
        ResumeRun.date(education, R.id.resume_education_start_time, 2024, 9, 1);
        // Only year and month reach the detail screen: these two dates show there as "2024-09 至
        // 2027-06".
        ResumeRun.date(education, R.id.resume_education_end_time, 2027, 6, 1);
        saved(detail, education, R.id.resume_education_head_bar, "添加成功");
        educations = entries("educationList");
        assertEquals(2, educations.size());
        // The added entry sits at index 1 with an id different from the edited entry's 4001.
        assertNotEquals(4001L, ((Number) educations.get(1).get("educationId")).longValue());

        detail.findViewById(R.id.resume_detail_add_work_experience).performClick();
        ResumeWorkExperienceActivity work = ResumeRun.next(detail, ResumeWorkExperienceActivity.class);
        ResumeRun.type(work, R.id.resume_work_experience_company_name, "蓝筹科技");
        ResumeRun.type(work, R.id.resume_work_experience_position, "实习生");
        ResumeRun.date(work, R.id.resume_work_experience_start_time, 2025, 7, 1);
        ResumeRun.date(work, R.id.resume_work_experience_end_time, 2025, 9, 1);
        ResumeRun.type(work, R.id.resume_work_experience_summary, "写测试");
        saved(detail, work, R.id.resume_work_experience_head_bar, "添加成功");

        detail.findViewById(R.id.resume_detail_add_project_experience).performClick();
        ResumeProjectExperienceActivity project = ResumeRun.next(detail, ResumeProjectExperienceActivity.class);
        ResumeRun.type(project, R.id.resume_project_experience_company_name, "校园二手平台");
        ResumeRun.type(project, R.id.resume_project_experience_position, "后端");
        ResumeRun.date(project, R.id.resume_project_experience_start_time, 2023, 3, 1);
        ResumeRun.date(project, R.id.resume_project_experience_end_time, 2023, 6, 1);
        ResumeRun.type(project, R.id.resume_project_experience_summary, "接口与数据库");
        saved(detail, project, R.id.resume_project_experience_head_bar, "添加成功");

        detail.findViewById(R.id.resume_detail_add_skill).performClick();
        ResumeSkillActivity skill = ResumeRun.next(detail, ResumeSkillActivity.class);
        ResumeRun.type(skill, R.id.resume_skill_name, "Java");
        // The level widget's fourth step is tapped directly; the server then stores skillLevel 4.
        skill.findViewById(R.id.resume_skill_level).findViewById(R.id.widget_common_level4).performClick();
        saved(detail, skill, R.id.resume_skill_head_bar, "添加成功");
        // Reads the first skill in the server's list; its skillLevel must match the fourth-step
        // tap.
        assertEquals(4, ((Number) entries("skillList").get(0).get("skillLevel")).intValue());

        detail.findViewById(R.id.resume_detail_add_education).performClick();
        education = ResumeRun.next(detail, ResumeEducationActivity.class);
        ResumeRun.type(education, R.id.resume_education_school_name, "不要了");
        // Back with a typed but unsaved school name must not close the form; a dialog asks first.
        education.onBackPressed();
        assertEquals(false, education.isFinishing());
        // Confirming the dialog discards the change: the form finishes, and the server still holds
        // two education entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(education.isFinishing());
        assertEquals(2, entries("educationList").size());

        ResumeRun.backTo(detail, education);
        // Waits for 85% completeness as the sign that the detail screen redrew after the last
        // save.
        AppRun.waitFor("redrawn", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("简历完成度: 85%"));
        String screen = AppRun.texts(detail.getWindow().getDecorView());
        AppRun.screenshot(detail, new File("target/resume-items.png"));
        // Strings for the edited major, the new education, work, project and skill must each
        // appear.
        for (String shown : new String[]{"本科 | 软件工程", "清华大学", "硕士 | 数学", "2024-09 至 2027-06", "蓝筹科技", "实习生",
                "写测试", "校园二手平台", "后端", "Java"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
    }

    /** Saves the form; it closes with the toast, and back on the detail screen the server's copy shows. */
    private static void saved(ResumeDetailActivity detail, Activity form, int headBar, String toast) throws Exception {
        // Used for both edits and adds, so the caller passes the toast that the form's save
        // produces.
        ResumeRun.save(form, headBar);
        // The form closes on a successful save, so the toast is read only after isFinishing turns
        // true.
        AppRun.waitFor("saved", form::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Ends on the detail screen, where the caller's next tap on an add area is made.
        ResumeRun.backTo(detail, form);
    }

    /**
     * Reads one list from the stub server's copy of user 1001's résumé by key, cast to maps
     * without a check, so a wrong key fails only when the result is used.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(String list) {
        return (List<Map<String, Object>>) ResumeApi.resumeOf(1001).get(list);
    }
}
