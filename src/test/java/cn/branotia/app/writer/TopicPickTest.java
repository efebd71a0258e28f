package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.model.Topic;
import cn.branotia.community.ui.activities.TopicListActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Job 4: the writer opened with no board (from home) refuses an empty post, then inserts a topic
 * picked from the small topic list; the post goes into that topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicPickTest {

    @Test
    public void insertATopicPickedFromTheList() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class).setup().get();
        EditText edit = (EditText) writer.findViewById(R.id.edit_view);
        View send = writer.findViewById(R.id.head_bar_right_btn);
        int before = Writer.tweetCount();
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.setText("   ");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.setText("");
        assertFalse(send.isEnabled());
        assertEquals(before, Writer.tweetCount());

        edit.setText("今天的收获：");
        edit.setSelection(edit.length());
        writer.findViewById(R.id.topic_img).performClick();
        Intent open = shadowOf(writer).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), open.getComponent().getClassName());
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, open).setup().get();
        Writer.waitForText(topics, "面试那些事");
        Writer.screenshot(topics, "writer-topics");
        View row = Writer.withText(topics.getWindow().getDecorView(), "面试那些事");
        while (!(row.getTag() instanceof Topic)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(topics.isFinishing());
        shadowOf(writer).receiveResult(open, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        String tag = ParseNewsInfoUtil.generateTopicTag(2, "面试那些事");
        assertEquals("今天的收获：" + tag, edit.getText().toString());
        Writer.screenshot(writer, "writer-topic");

        send.performClick();
        Writer.waitFor("sent", writer::isFinishing);
        Map<String, Object> tweet = Writer.lastTweet();
        assertEquals("今天的收获：" + tag, tweet.get("content"));
        assertEquals(2, tweet.get("topicId"));
        assertEquals(0, tweet.get("boardId"));
    }
}
