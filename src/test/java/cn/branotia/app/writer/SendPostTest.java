package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.community.ui.activities.TweetListInTopicActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.adapter.TweetListAdapter;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Job 1: a text post written from a topic's posts; the post shows in the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendPostTest {

    @Test
    public void writeATextPostIntoATopic() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        TweetListInTopicActivity topic = Robolectric.buildActivity(TweetListInTopicActivity.class,
                new Intent().putExtra("data_topic_id", 2)).setup().get();
        Writer.waitFor("topic posts", () -> adapter(topic).getCount() == 1);
        topic.findViewById(R.id.write_tweet_button).performClick();
        Intent write = shadowOf(topic).getNextStartedActivity();
        WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class, write).setup().get();

        // the topic is preset as a tag; the send button follows the text
        EditText edit = (EditText) writer.findViewById(R.id.edit_view);
        String tag = ParseNewsInfoUtil.generateTopicTag(2, "面试那些事");
        assertEquals(tag, edit.getText().toString());
        android.view.View send = writer.findViewById(R.id.head_bar_right_btn);
        assertEquals("发表", ((android.widget.TextView) send).getText().toString());
        assertTrue(send.isEnabled());
        edit.append("群面遇到了压力面，大家怎么应对？");
        assertTrue(send.isEnabled());
        Writer.screenshot(writer, "writer-text");
        int before = Writer.tweetCount();

        send.performClick();
        Writer.waitFor("sent", writer::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        assertEquals(before + 1, Writer.tweetCount());
        Map<String, Object> tweet = Writer.lastTweet();
        assertEquals(tag + "群面遇到了压力面，大家怎么应对？", tweet.get("content"));
        assertEquals(1, tweet.get("type"));
        assertEquals(2, tweet.get("topicId"));
        assertEquals(0, tweet.get("boardId"));
        assertEquals(1001L, ((Number) tweet.get("userId")).longValue());

        // the topic's list reloads with the new post first
        shadowOf(topic).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        Writer.waitFor("new post", () -> adapter(topic).getCount() == 2);
        assertEquals(tweet.get("content"), adapter(topic).getItem(0).getContent());
        Writer.waitForText(topic, "张三");
        Writer.screenshot(topic, "writer-topic-feed");
    }

    static TweetListAdapter adapter(Activity activity) {
        ListView list = ((RefreshableListView) activity.findViewById(R.id.refresh_list)).getOriList();
        return (TweetListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
