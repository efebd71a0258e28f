/*
 * Walks from the Mine tab to the feedback screen as user 1001. First it sends only an email, then
 * checks the refusal toast, that the screen stays open, and that the server kept nothing. Then it
 * fills in the message, takes a screenshot, sends again, and checks the thanks toast, that the
 * screen finishes, and the one entry kept. SettingsApi.feedback holds the server's kept feedback,
 * keyed by the user id as a long.
 */
package cn.branotia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.FeedbackActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonTextArea;
import cn.branotia.base.widget.CommonTextEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.SettingsApi;

/** Feedback from the Mine tab: an empty message is refused by the server, a filled one is kept for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    @Test
    public void feedbackIsSentThankedAndKeptForTheUser() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppRun.waitFor("mine tab", () -> main.findViewById(R.id.mine_feedback_area) != null);
        main.findViewById(R.id.mine_feedback_area).performClick();
        // The intent the Mine tab started is used to build the feedback screen as Android would.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();

        ((CommonTextEdit) feedback.findViewById(R.id.feedback_email)).setText("me@mail.example");
        // Sent with the message still empty.
        feedback.findViewById(R.id.head_bar_right_btn).performClick();
        // The answer is asynchronous, so the test waits for the refusal toast.
        AppRun.waitFor("refusal", () -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        // Nothing is kept for the user after the refusal; the key is the long 1001L.
        assertNull(SettingsApi.feedback.get(1001L));

        ((CommonTextArea) feedback.findViewById(R.id.feedback_message)).setText("希望增加实习岗位的筛选");
        AppRun.waitFor("layout", () -> true);
        // The class's NATIVE graphics mode is what lets the screenshot hold real drawn pixels.
        AppRun.screenshot(feedback, new File("target/feedback.png"));
        feedback.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitFor("thanks", () -> "谢谢你的反馈!".equals(ShadowToast.getTextOfLatestToast()));
        // After the thanks, the screen closes itself.
        assertEquals(true, feedback.isFinishing());
        List<Map<String, Object>> kept = SettingsApi.feedback.get(1001L);
        // Exactly one entry: the refused attempt added nothing.
        assertEquals(1, kept.size());
        assertEquals("me@mail.example", kept.get(0).get("email"));
        assertEquals("希望增加实习岗位的筛选", kept.get(0).get("message"));
    }
}
