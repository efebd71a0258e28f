/*
 * Opens topic 2's post list and starts the writer from its write button, checking that the topic's
 * tag is preset in the text. It appends text, picks a second topic in TopicListActivity, sends,
 * and checks the toast, the result code and the post stored by the stub server. The writer's
 * result then goes back to the topic list, which must reload with the new post first. The helper
 * method is also used by the board-based tests to reach the post adapter.
 */
package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.community.model.Topic;
import cn.branotia.community.ui.activities.TopicListActivity;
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

/** Jobs 1 and 4: a text post written from a topic's posts, with a second topic picked; it shows in the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendPostTest {

    @Test
    public void writeATextPostIntoATopic() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        TweetListInTopicActivity topic = Robolectric.buildActivity(TweetListInTopicActivity.class,
                new Intent().putExtra("data_topic_id", 2)).setup().get();
        // The topic starts with one post, so a count of 2 later means the new post was added.
        AppRun.waitForDelayed("topic posts", () -> adapter(topic).getCount() == 1);
        topic.findViewById(R.id.write_tweet_button).performClick();
        Intent write = shadowOf(topic).getNextStartedActivity();
        WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class, write).setup().get();

        // the topic is preset as a tag; a second topic is picked from the small topic list
        EditText edit = (EditText) writer.findViewById(R.id.edit_view);
        // The expected text is built with the app's own tag generator for topic id 2.
        String tag = ParseNewsInfoUtil.generateTopicTag(2, "面试那些事");
        assertEquals(tag, edit.getText().toString());
        edit.append("群面遇到了压力面，大家怎么应对？也说说");
        writer.findViewById(R.id.topic_img).performClick();
        Intent pick = shadowOf(writer).getNextStartedActivity();
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, pick).setup().get();
        AppRun.waitForText(topics, "我的第一份实习");
        Writer.screenshot(topics, "writer-topics");
        View row = AppRun.withText(topics.getWindow().getDecorView(), "我的第一份实习");
        // The text match may be a child of the row, so the walk climbs parents to the view tagged
        // with a Topic, which takes the click. If no ancestor has that tag, the walk reaches a
        // non-View parent and the cast throws.
        while (!(row.getTag() instanceof Topic)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        // The picked topic's tag, id 1, is appended after the typed words, not inserted at the
        // cursor's start.
        String text = tag + "群面遇到了压力面，大家怎么应对？也说说" + ParseNewsInfoUtil.generateTopicTag(1, "我的第一份实习");
        assertEquals(text, edit.getText().toString());
        Writer.screenshot(writer, "writer-text");

        writer.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitForDelayed("sent", writer::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        Map<String, Object> tweet = Writer.lastTweet();
        assertEquals(text, tweet.get("content"));
        assertEquals(1, tweet.get("type"));
        // topicId is the preset topic 2, not the one picked. boardId 0 means the post belongs to
        // no board, and type 1 marks a text post.
        assertEquals(2, tweet.get("topicId"));
        assertEquals(0, tweet.get("boardId"));
        // The stored number type is not fixed, so it is read through Number and compared as a
        // long.
        assertEquals(1001L, ((Number) tweet.get("userId")).longValue());

        // the topic's list reloads with the new post first
        shadowOf(topic).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        AppRun.waitForDelayed("new post", () -> adapter(topic).getCount() == 2);
        // Index 0 must hold the new post, so the reloaded list puts the newest first.
        assertEquals(tweet.get("content"), adapter(topic).getItem(0).getContent());
        AppRun.waitForText(topic, "张三");
        Writer.screenshot(topic, "writer-topic-feed");
    }

    static TweetListAdapter adapter(Activity activity) {
        // RefreshableListView wraps the real ListView. Because the list has header views, its
        // adapter is a HeaderViewListAdapter and must be unwrapped to reach TweetListAdapter.
        ListView list = ((RefreshableListView) activity.findViewById(R.id.refresh_list)).getOriList();
        return (TweetListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
