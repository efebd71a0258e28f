/*
 * Checks community rules through the app's own service and utility classes, with no screen
 * involved. ParseNewsInfoUtil turns tagged post text into display text, link segments and the list
 * of recent @-users. Comment paging follows the lastId, includeLast and direct parameters. The
 * like tests cover toggling on the server and the feed adapter's rollback when a like is refused.
 * The last test checks result codes for a missing, unknown and valid token. Each request helper
 * fills RequestParams, calls the shared TweetManageService and blocks until the callback stores
 * its response. Tests that call the server run startServer first, so that the server, the app
 * context and the cached token are in place.
 */
package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.branotia.app.AppRun;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.Preference;
import cn.branotia.community.model.Comment;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.TweetJson;
import cn.branotia.community.service.TweetManageService;
import cn.branotia.community.ui.adapter.TweetListAdapter;
import cn.branotia.community.utils.ParseNewsInfoUtil;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Rules under the community jobs: the link markup of post texts, comment paging, like toggling and
 * the token-invalid answers, through the app's own services against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityRulesTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own service
     * instance, which all four request helpers share.
     */
    private final TweetManageService service = new TweetManageService();

    @Test
    public void linkMarkupRoundTrip() {
        // Puts a generated user tag and topic tag between plain pieces, and leaves the email,
        // phone number and www address untagged, so the parser must find those by pattern.
        String text = "找" + ParseNewsInfoUtil.generateUserTag(1002, "@李四") + "聊"
                + ParseNewsInfoUtil.generateTopicTag(2, "面试那些事")
                + "，邮件 a.b@jobs.example 电话 13912345678 网址 www.jobs.example/x";
        // getShowText drops the tag markup and keeps each tag's display words: the user tag shows
        // as its @-name and the topic as #title#. The untagged email, phone and address pass
        // through unchanged.
        assertEquals("找@李四聊#面试那些事#，邮件 a.b@jobs.example 电话 13912345678 网址 www.jobs.example/x",
                ParseNewsInfoUtil.getShowText(text));
        List<String> parts = new ArrayList<String>();
        // parseStr yields ordered segments that together cover the whole text. Plain runs carry a
        // null url.
        for (LinkInfo info : ParseNewsInfoUtil.parseStr(text)) {
            parts.add(info.getContent() + "=" + info.getUrl());
        }
        assertEquals("[找=null, @李四=lanchou://userHome?userId=1002, 聊=null, #面试那些事#=lanchou://topic?topicId=2,"
                + " ，邮件 =null, a.b@jobs.example=mailto:a.b@jobs.example,  电话 =null, 13912345678=tel:13912345678,"
                + "  网址 =null, www.jobs.example/x=http://www.jobs.example/x]", parts.toString());

        // Both Preference instances are built on this one Application, so the second one reads
        // what saveRecentAtUsers wrote.
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the list with 1003 ahead of 1002. After saving a text that mentions 1002, the
        // result is "1002|1003": the mentioned id moves to the front and appears only once.
        new Preference(app).putString("recent_at_users", "1003|1002");
        ParseNewsInfoUtil.saveRecentAtUsers(app, text);
        assertEquals("1002|1003", new Preference(app).getString("recent_at_users"));
    }

    @Test
    public void commentPagesForwardFromAndBeforeAComment() throws Exception {
        startServer(null);
        List<Integer> ids = new ArrayList<Integer>();
        // Locks the stub state, which the server's request handling also uses, so the 25 comments
        // are added as one batch and the ids are collected in order.
        synchronized (StubServer.state()) {
            for (int i = 1; i <= 25; i++) {
                ids.add((Integer) StubServer.state().community.addComment(Feed.tweet(4), 1001L, "c" + i, null).get("commentId"));
            }
        }
        // With no lastId the first page holds 20 comments, ids 0 to 19.
        assertEquals(ids.subList(0, 20), commentIds(get(4, null, null, null)));
        // With includeLast 0 the page starts after the anchor ids[19], leaving the five comments
        // at indexes 20 to 24.
        assertEquals(ids.subList(20, 25), commentIds(get(4, ids.get(19), 0, null)));
        // With includeLast 1 the anchor itself is kept: six comments, indexes 19 to 24.
        assertEquals(ids.subList(19, 25), commentIds(get(4, ids.get(19), 1, null)));
        // With direct "1" the page goes backward from the anchor but stays in ascending order.
        // Before ids[20] there are 20 comments, indexes 0 to 19.
        assertEquals(ids.subList(0, 20), commentIds(get(4, ids.get(20), null, "1")));
        // Only four comments precede ids[4], so the backward page is short: indexes 0 to 3.
        assertEquals(ids.subList(0, 4), commentIds(get(4, ids.get(4), null, "1")));
        // Nothing precedes the first comment, and the answer is an empty list rather than an error
        // code.
        assertEquals(Collections.emptyList(), commentIds(get(4, ids.get(0), null, "1")));
    }

    @Test
    public void likesToggleOncePerUserAndAFailedLikeIsReverted() throws Exception {
        // Requests in this test go out as user 1002.
        startServer("seed-token-1002");
        assertEquals(100, like(2, 1).getResult());
        // A second like=1 also returns 100, but the server's like list still holds 1002 only once.
        assertEquals(100, like(2, 1).getResult());
        assertEquals(Collections.singletonList(1002L), Feed.likes(Feed.tweet(2)));
        // Reading the post back as the same user shows a count of 1 and amILike true.
        TweetJson read = get(2, null, null, null);
        assertEquals(1, read.getTweet().getLikeCount());
        assertTrue(read.getTweet().amILike());
        // like=0 removes the user's entry from the list.
        assertEquals(100, like(2, 0).getResult());
        assertTrue(Feed.likes(Feed.tweet(2)).isEmpty());
        // Post 99 does not exist on the stub server, and the like answers 404.
        assertEquals(404, like(99, 1).getResult());

        // the feed's optimistic like is taken back when the server refuses it, either way
        TweetListAdapter adapter = new TweetListAdapter(RuntimeEnvironment.getApplication(), 320);
        // A local post already shown as liked with a count of 5, as the feed would show it just
        // after an optimistic like.
        Tweet tweet = new Tweet();
        tweet.setTweetId(99);
        tweet.setLike(1);
        tweet.setLikeCount(5);
        // The adapter finds the post to revert by the tweetId that refused() puts in the extra
        // params.
        adapter.setGroup(new ArrayList<Tweet>(Collections.singletonList(tweet)));
        // A refusal flips the current state: liked with 5 becomes not liked with 4.
        adapter.OnRefreshCompleted(refused(99));
        assertFalse(tweet.amILike());
        assertEquals(4, tweet.getLikeCount());
        // The same refusal flips it back to liked with 5, so an optimistic unlike is reverted the
        // same way.
        adapter.OnRefreshCompleted(refused(99));
        assertTrue(tweet.amILike());
        assertEquals(5, tweet.getLikeCount());
    }

    @Test
    public void actionsWithoutOrWithAnUnknownTokenAreRefused() throws Exception {
        startServer(null);
        // With no token, adding a comment returns 204.
        assertEquals(204, reply().getResult());
        AppContext.getInstance().setCachedLoginToken("expired-token");
        // An unknown token gives 203, both on a reply and on a read.
        assertEquals(203, reply().getResult());
        assertEquals(203, get(3, null, null, null).getResult());
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        // The seeded token of user 1001 is accepted, and the reply succeeds.
        assertEquals(100, reply().getResult());
    }

    /**
     * Starts the stub server, then gives AppContext the application and the token. Passing null
     * clears any cached token, so requests go out without one.
     */
    private static void startServer(String token) throws Exception {
        StubServer.start();
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppContext.getInstance().setCachedLoginToken(token);
    }

    /**
     * A null argument leaves that parameter out of the request, so the server applies its own
     * default, as the paging test relies on.
     */
    private TweetJson get(int tweetId, Integer lastId, Integer includeLast, String direct) throws Exception {
        RequestParams params = new RequestParams();
        params.put("tweetId", tweetId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        if (includeLast != null) {
            params.put("includeLast", includeLast);
        }
        if (direct != null) {
            params.put("direct", direct);
        }
        // A one-element array lets the callback lambda store the response, since the lambda can
        // only capture effectively final locals.
        CommonResponse[] reply = new CommonResponse[1];
        service.requestPostInfo(r -> reply[0] = r, params, new HashMap<String, Object>());
        // Blocks until the callback has filled the slot; the string is the label used by the wait.
        AppRun.waitForDelayed("tweet/get", () -> reply[0] != null);
        // The cast holds because the post-info response is read as a TweetJson.
        return (TweetJson) reply[0].getResponseJson();
    }

    /**
     * Sends like=1 to like and like=0 to unlike, and returns the answer with its result code.
     */
    private BaseModelJson like(int tweetId, int like) throws Exception {
        RequestParams params = new RequestParams();
        params.put("tweetId", tweetId);
        params.put("like", like);
        CommonResponse[] reply = new CommonResponse[1];
        service.likeOrNot(r -> reply[0] = r, params, new HashMap<String, Object>());
        AppRun.waitForDelayed("tweet/like", () -> reply[0] != null);
        return reply[0].getResponseJson();
    }

    /**
     * Always replies to post 3 with fixed text, so the token tests only vary the token.
     */
    private BaseModelJson reply() throws Exception {
        RequestParams params = new RequestParams();
        params.put("tweetId", 3);
        params.put("content", "你好");
        CommonResponse[] reply = new CommonResponse[1];
        service.replyPost(r -> reply[0] = r, params, new HashMap<String, Object>());
        AppRun.waitForDelayed("comment/add", () -> reply[0] != null);
        return reply[0].getResponseJson();
    }

    /**
     * Returns the post's comment ids in the order the server sent them, ready to compare with
     * sublists of ids.
     */
    private static List<Integer> commentIds(TweetJson json) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Comment comment : json.getTweet().getComments()) {
            ids.add(comment.getCommentId());
        }
        return ids;
    }

    /**
     * Builds the response a refused like would deliver: result 404, with the post id in the extra
     * params that OnRefreshCompleted reads to find the post.
     */
    private static CommonResponse refused(int tweetId) {
        BaseModelJson json = new BaseModelJson();
        json.setResult(404);
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("tweetId", tweetId);
        CommonResponse response = new CommonResponse();
        response.setResponseJson(json);
        response.setExtraParams(extra);
        return response;
    }
}
