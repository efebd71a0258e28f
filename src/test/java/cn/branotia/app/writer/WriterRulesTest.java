/*
 * Runs the post writer (WriteTweetActivity) under Robolectric and checks its rules through what a
 * user would see. Each test gets a fully set-up writer from the fields, types or clicks on it,
 * then reads the outcome from Robolectric's shadows: the latest toast and the toast count, the
 * latest dialog, the activity started for mentions, and whether the writer is finishing. Only the
 * failed-send test starts the stub server and routes its post address itself.
 */
package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The writer's rules: the send button and empty posts, the 5000-character cut (typed and
 * mentions), leaving only after confirming (job 6), a failed send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WriterRulesTest {

    /**
     * JUnit makes a new instance of the test class for each test method, so every test starts with
     * its own writer that setup() has already created, started and resumed.
     */
    private final WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class).setup().get();
    private final EditText edit = (EditText) writer.findViewById(R.id.edit_view);

    @Test
    public void sendFollowsTheText() {
        View send = writer.findViewById(R.id.head_bar_right_btn);
        assertEquals("发表", ((TextView) send).getText().toString());
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.setText("   ");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // Only truly empty text disables the button.
        edit.setText("");
        assertFalse(send.isEnabled());
        edit.setText("有话说");
        assertTrue(send.isEnabled());
    }

    @Test
    public void textLongerThan5000IsCut() {
        // 5001 characters are cut back to 5000, with the cursor at the end.
        edit.setText(repeat('字', 5001));
        assertEquals(5000, edit.length());
        assertEquals(5000, edit.getSelectionEnd());
        assertEquals("内容不能超过5000个字", ShadowToast.getTextOfLatestToast());
        // Exactly 5000 characters is allowed: the count stays at the one toast from the cut above.
        edit.setText(repeat('字', 5000));
        assertEquals(5000, edit.length());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void mentionsStopAtTheFirstThatPasses5000() {
        String tag = ParseNewsInfoUtil.generateUserTag(1002, "@李四");
        // Leaves room for exactly one mention: (5000 - L - 1) characters plus the first tag of
        // length L make 4999, one character short of the limit.
        edit.setText(repeat('字', 5000 - tag.length() - 1));
        edit.setSelection(edit.length());
        ArrayList<NameListItem> users = new ArrayList<NameListItem>();
        users.add(user(1002, "李四"));
        users.add(user(1003, "王五"));
        users.add(user(1004, "赵"));
        // Tapping the mention icon starts the chooser; the next line hands its intent back as if
        // three users were picked.
        writer.findViewById(R.id.at_img).performClick();
        shadowOf(writer).receiveResult(shadowOf(writer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(WriteTweetActivity.CHOOSEN_USERS, users));
        // Only the first mention fits; the later ones are not added, and the limit toast shows.
        assertTrue(edit.getText().toString().endsWith("字" + tag));
        assertEquals(4999, edit.length());
        assertEquals("内容不能超过5000个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAsksFirst() {
        edit.setText("写了一半");
        // Typed text makes back ask before leaving, so the writer must not finish yet.
        back(writer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("放弃编辑的内容并离开吗？"));
        assertFalse(writer.isFinishing());
        // back while the question shows closes only the question
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(writer.isFinishing());
        // the head bar's back asks too; "go on editing" stays
        writer.findViewById(R.id.head_bar_back_btn).performClick();
        AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续编辑").performClick();
        assertFalse(writer.isFinishing());
        assertEquals("写了一半", edit.getText().toString());
        back(writer);
        AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "离开").performClick();
        assertTrue(writer.isFinishing());
    }

    @Test
    public void aFailedSendKeepsTheWriterOpen() throws Exception {
        edit.setText("发不出去的帖子");
        writer.findViewById(R.id.head_bar_right_btn).performClick();
        // Polls until the network toast shows, because the send answers later and not within the
        // click.
        AppRun.waitForDelayed("no server", () -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(writer.isFinishing());
        // a server answering with a page that is no reply
        StubServer.start();
        // An HTML page in place of a reply makes the send fail with a different toast.
        StubServer.route("/recruit_quan/tweet/post.html", request -> "<html>系统维护中</html>");
        writer.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitForDelayed("no reply", () -> "发表失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(writer.isFinishing());
        // A failed send keeps the typed text.
        assertEquals("发不出去的帖子", edit.getText().toString());
    }

    private static void back(Activity activity) {
        // Both key events are sent because an Activity acts on back at the key up that follows a
        // tracked key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Builds a picked user as the chooser returns it: a NameListItem wrapping a Following with the
     * given id and nickname.
     */
    private static NameListItem user(int id, String nick) {
        Following following = new Following();
        following.setUserId(id);
        following.setNickName(nick);
        NameListItem item = new NameListItem();
        item.setFollowing(following);
        return item;
    }

    private static String repeat(char c, int n) {
        // new char[n] is n '\0' characters, each replaced by c; for example repeat('字', 3) gives
        // "字字字".
        return new String(new char[n]).replace('\0', c);
    }
}
