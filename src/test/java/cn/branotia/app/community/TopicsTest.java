package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.model.Topic;
import cn.branotia.community.ui.activities.TopicListActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
import cn.branotia.community.ui.activities.TweetListInTopicActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.adapter.TopicListAdapter;
import cn.branotia.community.ui.adapter.TweetListAdapter;
import cn.branotia.plugin.community.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * The topics (big style with paging; small style picking one for the writer), a topic's posts,
 * writing into and sharing a topic, and the routes topic, tweetList and tweetDetail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicsTest {

    @Test
    public void topicsTheirPostsWriteShareAndRoutes() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        synchronized (StubServer.state()) {
            // Nine topics, ids 4 to 12, added after the stub's own ids 1 to 3, for twelve in all.
            for (int i = 4; i <= 12; i++) {
                Map<String, Object> topic = new LinkedHashMap<String, Object>();
                topic.put("topicId", i);
                topic.put("title", "话题" + i);
                topic.put("content", "第" + i + "个话题");
                // no small image: the server leaves its path blank
                topic.put("smallImagePath", "");
                StubServer.state().community.topics.add(topic);
            }
        }
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        // The first page shows 10 topics, and topic 1's card shows its participant count, "1人参与".
        AppRun.waitForDelayed("topics", () -> topicAdapter(topics).getCount() == 10);
        AppRun.waitForText(topics, "我的第一份实习");
        assertTrue(AppRun.texts(topics).contains("1人参与"));
        AppRun.screenshot(topics, new File("target/topics.png"));
        // Selecting the last row loads the rest: 10 + 2 = 12, and the added topics follow in id
        // order, so the last is 话题12.
        Feed.list(topics).setSelection(10);
        AppRun.waitForDelayed("more topics", () -> topicAdapter(topics).getCount() == 12);
        assertEquals("话题12", topicAdapter(topics).getItem(11).getTitle());

        // a topic opens its posts
        Feed.list(topics).setSelection(0);
        AppRun.waitForText(topics, "我的第一份实习");
        // This class's own rowOf stops at the card tagged with a Topic, not at the list row.
        rowOf(AppRun.withText(topics.getWindow().getDecorView(), "我的第一份实习")).performClick();
        Intent open = AppRun.started();
        assertEquals(1, open.getIntExtra("data_topic_id", 0));
        // The topic screen is built from the very intent the list started, so it receives the
        // list's extras.
        TweetListInTopicActivity topic = Robolectric.buildActivity(TweetListInTopicActivity.class, open).setup().get();
        // Topic 1 holds one post.
        AppRun.waitForDelayed("topic posts", () -> tweetAdapter(topic).getCount() == 1);
        assertEquals("实习第一周，学到了很多", tweetAdapter(topic).getItem(0).getContent());
        AppRun.screenshot(topic, new File("target/topic-posts.png"));

        // write into the topic
        topic.findViewById(R.id.write_tweet_button).performClick();
        // The writer gets the topic's id and title, so a new post goes into this topic.
        Intent write = shadowOf(topic).getNextStartedActivity();
        assertEquals(WriteTweetActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(1, write.getIntExtra("data_topic_id", 0));
        assertEquals("我的第一份实习", write.getStringExtra("data_topic_title"));

        // share the topic to a WeChat friend
        topic.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.tapInPopup(R.id.share_weixin_friends_button);
        // WXSceneSession is the friend-chat scene, and the shared page's url ends with the topic's
        // route.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("我的第一份实习", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("topic?topicId=1"));

        // the writer's small topic picker returns the topic tapped
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra(IntentUtils.DATA_TOPIC_STYLE, IntentUtils.STYLE_SMALL)
                .putExtra(IntentUtils.DATA_TOPIC_CLICK_RETURN, true);
        TopicListActivity picker = Robolectric.buildActivity(TopicListActivity.class, pick).setup().get();
        AppRun.waitForText(picker, "面试那些事");
        rowOf(AppRun.withText(picker.getWindow().getDecorView(), "面试那些事")).performClick();
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        assertEquals(2, shadowPicker.getResultIntent().getIntExtra("data_topic_id", 0));
        assertEquals("面试那些事", shadowPicker.getResultIntent().getStringExtra("data_topic_title"));

        // the routes
        assertRoute("lanchou://topic?topicId=3", TweetListInTopicActivity.class, "data_topic_id", 3);
        assertRoute("lanchou://tweetList?boardId=2", TweetListInBoardActivity.class, "board_id", 2);
        assertRoute("lanchou://tweetDetail?tweetId=4", TweetDetailActivity.class, "tweet_id", 4);
    }

    /**
     * Opens the uri with null as the second argument, then checks the started intent's screen and
     * int extra.
     */
    private static void assertRoute(String uri, Class<?> screen, String extra, int value) {
        BundleContextFactory.getInstance().openUri(uri, null);
        Intent routed = AppRun.started();
        assertEquals(screen.getName(), routed.getComponent().getClassName());
        assertEquals(value, routed.getIntExtra(extra, 0));
    }

    /**
     * Feed.adapter's generic return type is inferred from this method's return type, so no cast is
     * written here.
     */
    private static TopicListAdapter topicAdapter(Activity activity) {
        return Feed.adapter(activity);
    }

    private static TweetListAdapter tweetAdapter(Activity activity) {
        return Feed.adapter(activity);
    }

    /** The clickable topic card holding the view. */
    private static View rowOf(View view) {
        // Climbs parent views until it reaches the view whose tag is a Topic, which is the topic
        // card.
        while (!(view.getTag() instanceof Topic)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
