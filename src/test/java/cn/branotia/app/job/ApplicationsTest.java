/*
 * Checks the logged-in user's four seeded applications in two places. The first is the cards in
 * the Message tab, whose text must list four job positions, each followed by its status. The
 * second is the apply screen reached from the Mine tab. There, each status button must leave the
 * one expected position, the selection marker must follow the tapped button, and the all button
 * must bring back four cards.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.ApplyActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * My applications, each card with its apply status, in the Message tab and in the screen opened
 * from the Mine tab, whose status tabs (all / applied / passed / rejected) filter them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationsTest {

    @Test
    public void applicationsShowTheirStatusAndFilterByIt() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_message).performClick();
        View tab = main.findViewById(R.id.main_fragment_container);
        // JobRun.count is read from the view tree, so this waits until the tab's fragment has
        // shown all four cards.
        AppRun.waitFor("applications", () -> JobRun.count(tab) == 4);
        String cards = AppRun.texts(tab);
        // (?s) lets the dot match across line breaks. Each status must end its line, and the four
        // cards must appear in this order.
        assertTrue(cards, cards.matches("(?s).*公众号运营实习生.*不合适\n.*风控建模实习生.*通知面试\n"
                + ".*行业研究助理.*已查看\n.*Android开发实习生.*投递成功\n.*"));
        AppRun.screenshot(main, new File("target/applications.png"));

        main.findViewById(R.id.main_tab_mine).performClick();
        // The Mine tab's content is built after the tab click, so the test waits until its apply
        // area exists.
        AppRun.waitFor("mine", () -> main.findViewById(R.id.mine_apply_area) != null);
        main.findViewById(R.id.mine_apply_area).performClick();
        // The intent that the Mine tab started is built into a real ApplyActivity.
        Activity applies = Robolectric.buildActivity(ApplyActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        View screen = applies.getWindow().getDecorView();
        AppRun.waitFor("all", () -> JobRun.count(screen) == 4);
        // Each entry pairs a wait label with the one position its filter must leave; the buttons
        // array lines up with it by index.
        String[][] tabs = {{"applied", "Android开发实习生"}, {"pass", "风控建模实习生"}, {"fail", "公众号运营实习生"}};
        int[] buttons = {R.id.apply_status_applied, R.id.apply_status_pass, R.id.apply_status_fail};
        for (int i = 0; i < tabs.length; i++) {
            applies.findViewById(buttons[i]).performClick();
            // Copied into a local because the lambda below cannot capture the changing loop index.
            String position = tabs[i][1];
            AppRun.waitFor(tabs[i][0], () -> JobRun.positions(screen).equals(position));
        }
        // The loop ends on the fail button, so its marker is shown and the pass marker is hidden,
        // though still laid out rather than gone.
        assertEquals(View.VISIBLE, applies.findViewById(R.id.apply_status_fail_select).getVisibility());
        assertEquals(View.INVISIBLE, applies.findViewById(R.id.apply_status_pass_select).getVisibility());
        applies.findViewById(R.id.apply_status_all).performClick();
        AppRun.waitFor("all again", () -> JobRun.count(screen) == 4);
    }
}
