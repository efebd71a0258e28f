/*
 * Drives the tags screen as the logged-in user 1001, starting from the résumé detail screen. The
 * cached résumé is cleared first, so the tags screen has to fetch it before its grid of six preset
 * cells fills. The test then taps cells and adds its own tags, checking each refusal toast.
 * Finally it saves, checks the stored tags on the server, and checks the redrawn detail screen.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.app.activity.resume.ResumeTagsActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ResumeApi;

/**
 * Job 5: the tags screen (also when no résumé is cached) shows the presets with the résumé's tags
 * picked; a tap picks or drops a tag, an own tag is added; a repeat, a sixth tag and a tag of more
 * than 6 characters are refused with their messages; saving stores the tags and the detail shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ResumeTagsTest {

    @Test
    public void picksUpToFiveTagsOfUpToSixCharacters() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        // Without a cached résumé, the tags screen has to load it itself.
        AppContext.getInstance().setResume(null);
        detail.findViewById(R.id.resume_detail_tags_area).performClick();
        ResumeTagsActivity tags = ResumeRun.next(detail, ResumeTagsActivity.class);
        ViewGroup grid = (ViewGroup) tags.findViewById(R.id.tags_list_grid_view);
        // Waits for both the fetch and the six preset cells, since the picked state depends on the
        // fetched tags.
        AppRun.waitFor("résumé fetched", () -> AppContext.getInstance().getResume() != null && grid.getChildCount() == 6);

        // Trace: the final stored value shows that 学习能力强 starts out picked, and the repeat refusal
        // shows 细心 does too. This tap makes 3 tags, 爱运动 makes 4, 抗压 makes 5, 团队合作 is refused, and
        // tapping 细心 drops it, leaving 4.
        tap(grid, "有责任心");
        custom(tags, "细心");
        assertEquals("你已经添加过该标签了", ShadowToast.getTextOfLatestToast());
        custom(tags, "超过六个字的标签");
        assertEquals("标签不能超过6个字哦", ShadowToast.getTextOfLatestToast());
        custom(tags, "爱运动");
        tap(grid, "抗压");
        tap(grid, "团队合作");
        assertEquals("你已经选择了5个标签了", ShadowToast.getTextOfLatestToast());
        tap(grid, "细心");

        ResumeRun.save(tags, R.id.resume_skill_head_bar);
        // Saving replies asynchronously, so the test waits until the screen finishes.
        AppRun.waitFor("saved", tags::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("学习能力强,有责任心,爱运动,抗压", ResumeApi.resumeOf(1001).get("tags"));
        // Hands the tags screen's result back to the detail screen, which redraws.
        ResumeRun.backTo(detail, tags);
        AppRun.waitFor("redrawn", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("爱运动"));
        // The tag that was dropped no longer appears on the detail screen.
        assertTrue(!AppRun.texts(detail.getWindow().getDecorView()).contains("细心"));
    }

    private static void tap(ViewGroup grid, String tag) throws Exception {
        // Cells can appear after the asynchronous load, so the test waits for this one first.
        AppRun.waitFor("cell " + tag, () -> cell(grid, tag) != null);
        cell(grid, tag).performClick();
    }

    /**
     * Finds a cell by the text of its title; returns null when no cell matches.
     */
    private static android.view.View cell(ViewGroup grid, String tag) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.selector_item_title);
            if (tag.equals(title.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Types into the custom field and presses its add button, so any toast comes from that button.
     */
    private static void custom(ResumeTagsActivity tags, String tag) {
        ResumeRun.type(tags, R.id.tags_custom_edit, tag);
        tags.findViewById(R.id.tags_custom_button).performClick();
    }
}
