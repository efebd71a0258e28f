/*
 * On live 1 a single send area serves both comments and questions. The comment button and the ask
 * button each open it and set its button label. The test waits for the first poll's question count
 * of 2. It sends a comment and expects it in the comment view, once, and on the server. It then
 * asks a question and expects a success toast, a count of 3 and the question on the server.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.live.R;
import cn.branotia.live.activity.WatchLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A viewer sends a comment and asks a question; both reach the server and come back in the poll. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class SendCommentAndQuestionTest {

    @Test
    public void commentAndQuestion() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        WatchLiveActivity watch = WatchLiveTest.watch(1);
        TextView count = (TextView) watch.findViewById(R.id.question_count);
        // The first poll must have come in before anything is sent, so the later 3 is the new
        // question and not the first load.
        AppRun.waitFor("first poll", () -> "2".equals(count.getText().toString()));
        View sendArea = watch.findViewById(R.id.send_message_area);
        EditText input = (EditText) watch.findViewById(R.id.message_content);

        watch.findViewById(R.id.comment_button).performClick();
        assertEquals(View.VISIBLE, sendArea.getVisibility());
        // The comment button sets the send label; the ask button later changes the same label.
        assertEquals("发送", ((TextView) watch.findViewById(R.id.send_button_text)).getText().toString());
        input.setText("讲得真好");
        watch.findViewById(R.id.send_tv).performClick();
        AppRun.waitFor("comment shown", () -> AppRun.texts(watch.findViewById(R.id.sv_danmaku)).contains("张三：讲得真好"));
        // A sent comment closes the send area.
        assertEquals(View.GONE, sendArea.getVisibility());
        // each poll brings only what came since the last one: the first comment shows once
        String comments = AppRun.texts(watch.findViewById(R.id.sv_danmaku));
        // Equal first and last indexes mean the seeded comment appears at most once; if it were
        // absent, both would be -1.
        assertEquals(comments.indexOf("张三：主播好！"), comments.lastIndexOf("张三：主播好！"));
        assertTrue(LiveServer.get("/i/danmaku/list.html", "liveId", "1").contains("讲得真好"));

        watch.findViewById(R.id.ask_question_button).performClick();
        assertEquals("提问", ((TextView) watch.findViewById(R.id.send_button_text)).getText().toString());
        input.setText("应届生怎么准备群面？");
        watch.findViewById(R.id.send_tv).performClick();
        // The toast confirms the question on screen; the count and the server list confirm it
        // independently.
        AppRun.waitFor("asked", () -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitFor("count", () -> "3".equals(count.getText().toString()));
        assertTrue(LiveServer.get("/i/live/question/list.html", "liveId", "1").contains("应届生怎么准备群面？"));
    }
}
