/*
 * Checks server-side rules and the reminder poller without UI, under a bare Application. Before
 * each test, the stub server is started, user 1001's token is set as the cached login and user id
 * 1001 is set in the circle config. Small helpers wrap People.call for follow state, follow
 * actions and message lists, decoding JSON with the app's JsonUtil into its model types. The poll
 * tests run MsgWarningManager and count recorded broadcasts by action, advancing the main looper's
 * clock to reach the one-minute repeat.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.branotia.app.AppRun;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Messages;
import cn.branotia.community.model.json.ReplyMeJson;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.request.MsgWarningManager;
import cn.branotia.core.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * The rules the people jobs rest on: the follow states 0/1/2 seen from either side; which comments,
 * mentions and likes are messages to whom; the reminder polls repeat each minute until stopped, count only
 * unseen followers, and broadcast nothing for a refused token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeopleRulesTest {

    /**
     * Tokens of user 1001, the signed-in user, and of user 1002.
     */
    private static final String ME = "seed-token-1001";
    private static final String LI = "seed-token-1002";

    /**
     * Actions of the poller's broadcasts, matched against the application's recorded broadcast
     * intents.
     */
    private static final String WARNING = "cn.branotia.intent.action.CIRCLE_WARNING";
    private static final String REPLIES = "cn.branotia.intent.action.REPLYME_NUM";

    @Before
    public void signIn() throws Exception {
        // Run before every test, so each one starts with the server up and the same signed-in
        // user, whatever the previous test changed.
        StubServer.start();
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppContext.getInstance().setCachedLoginToken(ME);
        CircleConfig.getInstance().getUserInfo().setUserId(1001L);
    }

    @Test
    public void followStatesAreSeenFromEachSide() throws Exception {
        // The same pair reads differently from each side. After user 1001 follows 1002, user 1001
        // reads 0 and user 1002 reads 1 for the way back; undoing it returns to 2.
        assertEquals(2, state(ME, 1002));
        follow(ME, 1002, 1);
        assertEquals(0, state(ME, 1002));
        assertEquals(1, state(LI, 1001));
        follow(ME, 1002, 0);
        assertEquals(2, state(ME, 1002));
        assertEquals(1, state(ME, 1004));
        // Error codes: 201 for following oneself, 404 for an unknown user id, 203 for an unknown
        // token and 204 for an empty one.
        assertTrue(follow(ME, 1001, 0).contains("\"result\":201"));
        assertTrue(follow(ME, 99, 0).contains("\"result\":404"));
        assertTrue(follow("no-such-token", 1002, 0).contains("\"result\":203"));
        assertTrue(follow("", 1002, 0).contains("\"result\":204"));
    }

    @Test
    public void commentsMentionsAndLikesAreMessagesToTheirOwner() throws Exception {
        // on 李四's post 1: a reply to 张三's comment 1, and a comment that tags 张三
        People.call("comment/add.html?tweetId=1&commentId=1&content=" + enc("笔试不难"), LI);
        People.call("comment/add.html?tweetId=1&content=" + enc("<a href=\"lanchou://userHome?userId=1001\">@张三</a> 一起吧"), LI);
        // User 1001 comments on post 4; the last line checks that this comment never appears in
        // user 1002's comment messages.
        People.call("comment/add.html?tweetId=4&content=mine", ME);
        People.call("tweet/like.html?tweetId=2&like=1", LI);
        People.call("tweet/like.html?commentId=1&like=1", LI);

        // Of the two comments on post 1, only the reply is a comment message. It carries the name
        // and text of the comment it answers.
        List<Messages> comments = messages("comment", "");
        assertEquals(1, comments.size());
        assertEquals("笔试不难 张三:感谢分享！", comments.get(0).getContent() + " "
                + comments.get(0).getToNickName() + ":" + comments.get(0).getToUserContent());
        List<Messages> ats = messages("at", "");
        assertEquals(2, ats.size());
        assertTrue(ats.get(0).getContent().endsWith("一起吧"));
        // Paging by lastMessageId returns only messages after the given one. Asking after the
        // first of two mentions leaves one.
        assertEquals(1, messages("at", "&lastMessageId=" + ats.get(0).getMessageId()).size());
        List<Messages> likes = messages("like", "");
        // Likes of a post and of a comment both reach the owner, each with its own content text.
        assertEquals("赞了你的动态 2", likes.get(0).getContent() + " " + likes.get(0).getTweetId());
        assertEquals("赞了你的评论 感谢分享！", likes.get(1).getContent() + " " + likes.get(1).getToUserContent());
        People.call("tweet/like.html?commentId=1&like=0", LI);
        // Taking back the comment like removes its message, leaving only the post like.
        assertEquals(1, messages("like", "").size());
        assertFalse(People.call("message/list.html?type=comment", LI).contains("mine"));
    }

    @Test
    public void pollRepeatsEveryMinuteUntilStopped() throws Exception {
        MsgWarningManager polls = new MsgWarningManager(RuntimeEnvironment.getApplication());
        // The first broadcast is awaited in real time; the repeat needs the looper clock moved by
        // a minute.
        polls.startQuery(MsgWarningManager.CIRCLE_WARNING);
        AppRun.waitFor("first", () -> People.sent(WARNING).size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppRun.waitFor("second", () -> People.sent(WARNING).size() == 2);
        polls.stopQuery(MsgWarningManager.CIRCLE_WARNING);
        // After stopQuery, two more minutes of looper time, then a real second for any request in
        // flight and a final idle, must add nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, People.sent(WARNING).size());
    }

    @Test
    public void newFollowersAreThoseNotSeenAndARefusedTokenBroadcastsNothing() throws Exception {
        // Reading the follower list as user 1001 first marks the current followers seen. The count
        // of one below then comes from user 1002's follow calls made after it.
        People.call("user/follower/list.html?userId=1001", "seed-token-1001");
        People.call("user/follow.html?followedUserId=1001&followAction=1", "seed-token-1002");
        People.call("user/follow.html?followedUserId=1001&followAction=0", "seed-token-1002");
        MsgWarningManager polls = new MsgWarningManager(RuntimeEnvironment.getApplication());
        polls.startQuery(MsgWarningManager.REPLY_ME_NUM);
        AppRun.waitFor("counts", () -> People.sent(REPLIES).size() == 1);
        // A default of -1 makes a missing extra fail.
        assertEquals(1, People.sent(REPLIES).get(0).getIntExtra(MsgWarningManager.DATA_NEW_FOLLOWER_NUM, -1));
        polls.stopAllQuery();

        // The server refuses this token. The poll gets 1.5 s of real time and an idle looper, and
        // must still broadcast nothing.
        AppContext.getInstance().setCachedLoginToken("expired-token");
        MsgWarningManager refused = new MsgWarningManager(RuntimeEnvironment.getApplication());
        refused.startQuery(MsgWarningManager.CIRCLE_WARNING);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(People.sent(WARNING).isEmpty());
        refused.stopAllQuery();
    }

    /**
     * Reads user info as the token's user and returns the follow state the server reports toward
     * userId.
     */
    private static int state(String token, int userId) throws Exception {
        String json = People.call("user/info.html?userId=" + userId, token);
        return JsonUtil.getInstance().deserialize(json, UserHeaderJson.class).getUserInfo().getFollowState();
    }

    /**
     * Returns the raw JSON so that callers can check the result code as well as the effect.
     */
    private static String follow(String token, int userId, int action) throws Exception {
        return People.call("user/follow.html?followedUserId=" + userId + "&followAction=" + action, token);
    }

    /**
     * Always reads as user 1001. The more argument is appended raw, so it must be empty or start
     * with an ampersand.
     */
    private static List<Messages> messages(String type, String more) throws Exception {
        String json = People.call("message/list.html?type=" + type + more, ME);
        return JsonUtil.getInstance().deserialize(json, ReplyMeJson.class).getMessages();
    }

    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }
}
