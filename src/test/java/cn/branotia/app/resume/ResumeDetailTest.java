/*
 * Opens the Mine tab in MainActivity and waits for its résumé fetch. It then clears the cached
 * résumé, so the detail screen opened from the résumé area has to fetch it again. The detail
 * screen is checked for a string from each section, including the add prompts for empty sections,
 * and for 60% completeness in its title. A cancelled result delivered back to MainActivity must
 * leave the Mine tab's completeness label at 60%.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 1: Mine tab -> résumé. With no résumé cached the detail screen fetches it and draws every
 * section, with the server's completeness in the title; back on the Mine tab the completeness shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumeDetailTest {

    @Test
    public void firstOpenFetchesAndDrawsEverySection() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Waiting for the Mine tab's own fetch keeps its result from landing after the cache is
        // cleared below.
        AppRun.waitFor("Mine tab fetch", () -> AppContext.getInstance().getResume() != null);
        // As on a first open: nothing cached, so the detail screen asks the server itself.
        AppContext.getInstance().setResume(null);
        main.findViewById(R.id.mine_resume_area).performClick();
        ResumeDetailActivity detail = ResumeRun.next(main, ResumeDetailActivity.class);
        // Both the cache and the drawn title must be filled, which shows the detail screen fetched
        // the résumé itself.
        AppRun.waitFor("résumé drawn", () -> AppContext.getInstance().getResume() != null
                && AppRun.texts(detail.getWindow().getDecorView()).contains("简历完成度: 60%"));

        String screen = AppRun.texts(detail.getWindow().getDecorView());
        AppRun.screenshot(detail, new File("target/resume-detail.png"));
        // Each string is checked on its own, so a failure names the missing one and prints the
        // whole screen.
        for (String shown : new String[]{"张三 | ", "岁 | 男", "本科", "13800000001", "zhangsan@example.com", "北京",
                "至少3天/周, 6个月", "2026-07-01", "北京大学", "本科 | 计算机", "2020-09 至 2024-06", "细心", "学习能力强",
                "+ 添加工作经历", "+ 添加自我评价"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }

        // Delivers a cancelled result for the detail screen's intent; even without RESULT_OK, the
        // Mine tab label must show the completeness.
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("完成度: 60%", ((TextView) main.findViewById(R.id.mine_resume_completeness)).getText().toString());
    }
}
