/*
 * Runs one logged-out scenario in order on a board list, then on a single detail screen for post
 * 1. An expired token is refused first, and the token is then cleared. Post 1 is read without
 * login, and a like changes only the local count. Each kind of link is tapped, and a comment send
 * redirects to login. After login by token, the post reloads and the same input is sent. Started
 * activities are read with AppRun.started(), and server effects are checked through Feed's view of
 * the stub state.
 */
package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.branotia.app.AppRun;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.activity.webview.WebViewActivity;
import cn.branotia.app.controller.user.LoginController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
import cn.branotia.community.ui.activities.TweetListInTopicActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * Logged out: an expired token (the token-invalid branch), a post read without login, its links
 * opening their targets, a like kept on the device only, commenting asking to log in, and the post
 * reloading with the user once logged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoggedOutDetailTest {

    /**
     * Used to build the LoginController that logs in by token later in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readLinksLikeLoginAndReload() throws Exception {
        // an expired token: the list asks to log in
        AppContext.getInstance().setCachedLoginToken("expired-token");
        // Opening a board's list with the expired token shows the token-invalid toast, puts a
        // login prompt in the list and starts LoginActivity.
        TweetListInBoardActivity board = Robolectric.buildActivity(TweetListInBoardActivity.class,
                new Intent().putExtra("board_id", 1)).setup().get();
        AppRun.waitForDelayed("token refused", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitForText(board, "您还没有登录，请先登录");
        assertEquals(LoginActivity.class.getName(), AppRun.started().getComponent().getClassName());
        // Clears the refused token so the detail screen loads with no token at all.
        AppContext.getInstance().setCachedLoginToken(null);

        TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class,
                new Intent().putExtra("tweet_id", 1)).setup().get();
        // The "评论 3" label shows that post 1 has loaded with its three seeded comments.
        AppRun.waitForText(detail, "评论 3");

        // the like stays on the device
        detail.findViewById(R.id.tweet_detail_like_button).performClick();
        // The shown count goes up to 1 at once, while the server's like list stays empty, because
        // nothing is sent without login.
        assertTrue(AppRun.texts(detail).contains("赞 1"));
        assertTrue(Feed.likes(Feed.tweet(1)).isEmpty());

        // each link opens its target
        IntroView text = (IntroView) detail.findViewById(R.id.post_text);
        // tapLink finds a link by its shown text. The topic tag opens the topic's post list with
        // topic 2.
        AppRun.tapLink(text, "#面试那些事#");
        Intent topic = AppRun.started();
        assertEquals(TweetListInTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, topic.getIntExtra("data_topic_id", 0));
        // A web address opens in the app's WebViewActivity.
        AppRun.tapLink(text, "http://www.jobs.example/page/campus.html");
        assertEquals(WebViewActivity.class.getName(), AppRun.started().getComponent().getClassName());
        // The email link starts ACTION_SENDTO with mailto: data, and the phone link gets tel:
        // data.
        AppRun.tapLink(text, "hr@jobs.example");
        Intent mail = AppRun.started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hr@jobs.example", mail.getDataString());
        AppRun.tapLink(text, "13800001234");
        assertEquals("tel:13800001234", AppRun.started().getDataString());
        // The user tag opens that user's home page with id 1001 in the DATA_USER_ID extra.
        AppRun.tapLink(text, "@张三");
        Intent user = AppRun.started();
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1001, user.getIntExtra(IntentUtils.DATA_USER_ID, 0));

        // commenting asks to log in
        detail.findViewById(R.id.tweet_detail_comment_button).performClick();
        ((EditText) detail.findViewById(R.id.input_comment)).setText("我也想问");
        detail.findViewById(R.id.send_tv).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.started().getComponent().getClassName());

        // once logged in the post reloads for the user, and the comment goes out
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        new LoginController(app).loginByToken();
        // Waits for login by token to finish before checking the screen.
        AppRun.waitForDelayed("login", () -> AppContext.getInstance().isLogin());
        // After login the post is reloaded from the server, and the device-only like is gone: the
        // count shows "赞 0".
        AppRun.waitForText(detail, "赞 0");
        detail.findViewById(R.id.send_tv).performClick();
        // The new comment makes four on post 1, three seeded plus this one, and its replier is
        // 1001, the token's user. The id is read as a Number because the stored value's boxed type
        // is not fixed.
        AppRun.waitForDelayed("comment", () -> Feed.comments(1).size() == 4);
        assertEquals(1001L, ((Number) Feed.comments(1).get(3).get("replyerUserId")).longValue());
    }
}
