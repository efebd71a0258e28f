/*
 * Makes user 1001 follow seven more users through the stub server's follow URL, which gives ten
 * followed users. The picker, opened from the writer's @ button, must list them grouped by letter.
 * Two are picked, and the result passed back must fill the edit text with their user tags in pick
 * order. After the send, a second writer's picker must list the two as recent mentions first.
 * Dragging down the letter bar until its overlay shows W must scroll the list.
 */
package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.ChooseFollowedActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.widget.NameSearchBar;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Job 3: the @ picker lists the followed users A-Z by pinyin; two picked are inserted as @ links
 * and sent; the next time they come first as recent mentions, and the letter bar jumps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MentionTest {

    @Test
    public void mentionFollowedUsers() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // 张三 also follows Amy, 陈一, 黄三, 林二, 孙七, 吴九 and 周八 (besides 李四, 王五 and 赵六)
        for (int id : new int[] {1014, 1009, 1011, 1010, 1005, 1007, 1006}) {
            HttpURLConnection follow = (HttpURLConnection) new URL("http://www.app-host.example/recruit_quan/user/follow.html"
                    + "?token=seed-token-1001&userId=1001&followAction=0&followedUserId=" + id).openConnection();
            assertEquals(200, follow.getResponseCode());
        }

        WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class).setup().get();
        ChooseFollowedActivity picker = openPicker(writer);
        // The adapter has one row per user (ten). A letter label is drawn inside the first row of
        // each group, so names() yields more lines than there are rows.
        AppRun.waitForDelayed("followed", () -> count(picker) == 10);
        assertEquals("A\nAmy\nC\n陈一\nH\n黄三\nL\n林二\n李四\nS\n孙七\nW\n吴九\n王五\nZ\n周八\n赵六\n",
                names(picker));
        ListView list = (ListView) picker.findViewById(R.id.name_list);
        // Row positions count users, not labels: 9 is the last row and 4 the fifth. The inserted
        // tags follow this pick order, id 1004 first and then 1002.
        list.performItemClick(null, 9, 0);
        list.performItemClick(null, 4, 0);
        assertEquals("确定(2)", ((android.widget.TextView) picker.findViewById(R.id.head_bar_right_btn)).getText().toString());
        Writer.screenshot(picker, "writer-mention-pick");
        picker.findViewById(R.id.head_bar_right_btn).performClick();
        // getNextStartedActivity removes the picker intent that openPicker only peeked at, so the
        // result is matched to that intent.
        shadowOf(writer).receiveResult(shadowOf(writer).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        // The expected text is built with the same tag generator the app uses, so the assert does
        // not depend on the tag format.
        String tags = ParseNewsInfoUtil.generateUserTag(1004, "@赵六") + ParseNewsInfoUtil.generateUserTag(1002, "@李四");
        EditText edit = (EditText) writer.findViewById(R.id.edit_view);
        assertEquals(tags, edit.getText().toString());
        edit.append(" 一起来聊聊");
        Writer.screenshot(writer, "writer-mention");
        writer.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitForDelayed("sent", writer::isFinishing);
        assertEquals(tags + " 一起来聊聊", Writer.lastTweet().get("content"));

        // the next time: recent mentions first, the letter bar jumps to W
        WriteTweetActivity next = Robolectric.buildActivity(WriteTweetActivity.class).setup().get();
        ChooseFollowedActivity again = openPicker(next);
        AppRun.waitForDelayed("followed", () -> count(again) == 10);
        // The recent group must come before the A group, and it lists the two picked users in pick
        // order.
        assertTrue(names(again), names(again).startsWith("最近@过的人\n赵六\n李四\nA\nAmy\n"));
        Writer.screenshot(again, "writer-mention-recent");
        NameSearchBar bar = (NameSearchBar) again.findViewById(R.id.name_search_bar);
        ListView names = (ListView) again.findViewById(R.id.name_list);
        // The list starts at the top, so a later scroll shows that the bar moved it.
        assertEquals(0, names.getFirstVisiblePosition());
        // a finger drags down the letter bar until it reaches W
        android.widget.TextView overlay = (android.widget.TextView) again.findViewById(R.id.overlay_tv);
        long now = SystemClock.uptimeMillis();
        // The drag goes down at the bar's top center and then moves one pixel at a time. It stops
        // as soon as the overlay reads W or the bar's height is used up. The assert after it
        // catches a W that was never reached.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        for (int y = 0; y < bar.getHeight() && !"W".equals(overlay.getText().toString()); y++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        }
        assertEquals("W", overlay.getText().toString());
        // Scrolling happens after the touch, so the test polls the visible positions.
        AppRun.waitForDelayed("jump to 王五", () -> names.getFirstVisiblePosition() > 0 && names.getLastVisiblePosition() >= 7);
        Writer.screenshot(again, "writer-mention-w");
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so the caller can still take it later with
     * getNextStartedActivity.
     */
    private static ChooseFollowedActivity openPicker(WriteTweetActivity writer) {
        writer.findViewById(R.id.at_img).performClick();
        Intent open = shadowOf(writer).peekNextStartedActivity();
        return Robolectric.buildActivity(ChooseFollowedActivity.class, open).setup().get();
    }

    private static int count(Activity picker) {
        return ((ListView) picker.findViewById(R.id.name_list)).getAdapter().getCount();
    }

    /** The labels and names the list shows, top to bottom (all rows). */
    private static String names(Activity picker) {
        // Each row view is built fresh through getView with no recycled view, so rows off screen
        // are included.
        ListView list = (ListView) picker.findViewById(R.id.name_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppRun.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
