/*
 * Drives one post's detail screen from start to finish as logged-in user 1001 reading post 1 by
 * user 1002, checking each action on screen and in the values Feed returns for that post. A single
 * test method runs the steps in order, so each step inherits the comment list and follow state the
 * previous one left. Row indexes and counts shift as comments are added and deleted (3, then 4,
 * then 5, then back to 4). The detail field is set once and read by every private helper to reach
 * the list, its adapter and single comment rows. Requests finish asynchronously, so each check
 * after an action waits through AppRun instead of asserting at once.
 */
package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.adapter.CommentListAdapter;
import cn.branotia.plugin.community.R;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A post of another user (李四, tweet 1) read by 张三 (1001): its comments, liking the post and a
 * comment, commenting and replying, reporting, copying, deleting one's own comment, following the
 * writer, sharing to WeChat and opening the writer's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class, qualifiers = "w400dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TweetDetailTest {

    /**
     * Built in the test method and read by detailTweet, send, list, adapter and row, so none of
     * the helpers may run before it is set.
     */
    private TweetDetailActivity detail;

    @Test
    public void readLikeCommentReplyReportCopyAndDelete() throws Exception {
        // The screen loads as a logged-in user, so the application's login must finish before the
        // activity is built.
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // The "tweet_id" extra of 1 selects the post, and setup() takes the activity through
        // resume so loading starts at once.
        detail = Robolectric.buildActivity(TweetDetailActivity.class, new Intent().putExtra("tweet_id", 1)).setup().get();
        // Waiting for the comment count text makes sure the post and its three comments have
        // arrived before anything is read.
        AppRun.waitForText(detail, "评论 3");
        String screen = AppRun.texts(detail);
        assertTrue(screen, screen.contains("李四") && screen.contains("发表于：求职交流") && screen.contains("赞 0"));
        assertEquals(3, adapter().getCount());
        AppRun.screenshot(detail, new File("target/tweet-detail.png"));

        // like and unlike the post
        detail.findViewById(R.id.tweet_detail_like_button).performClick();
        // The second condition waits for the activity's isRequestingLikeOrNot flag to clear, so
        // the like request has finished before the button is tapped again to unlike.
        AppRun.waitForDelayed("post liked", () -> Feed.likes(Feed.tweet(1)).contains(1001L)
                && !(Boolean) Feed.field(detail, "isRequestingLikeOrNot"));
        assertTrue(AppRun.texts(detail).contains("赞 1"));
        detail.findViewById(R.id.tweet_detail_like_button).performClick();
        AppRun.waitForDelayed("post unliked", () -> Feed.likes(Feed.tweet(1)).isEmpty());
        assertTrue(AppRun.texts(detail).contains("赞 0"));

        // like 李四's comment (row 1)
        row(1).findViewById(R.id.comment_like_icon).performClick();
        // Keeps the map of comment index 1, the writer's comment, because the report check below
        // compares its commentId.
        java.util.Map<String, Object> liked = Feed.comments(1).get(1);
        AppRun.waitForDelayed("comment liked", () -> Feed.likes(liked).contains(1001L));

        // comment on the post (at most 140 characters)
        detail.findViewById(R.id.tweet_detail_comment_button).performClick();
        EditText input = (EditText) detail.findViewById(R.id.input_comment);
        // An array of 150 NUL chars becomes 150 copies of one character, and the field keeps only
        // 140 of them.
        input.setText(new String(new char[150]).replace('\0', '长'));
        assertEquals(140, input.getText().length());
        // send overwrites the overlong text, so only the short comment is posted.
        send("笔试考了行测和专业题");
        // The data reaches 4 comments first, and the second wait then checks that the list
        // reloaded to match.
        AppRun.waitForDelayed("comment", () -> Feed.comments(1).size() == 4);
        AppRun.waitForDelayed("new comment shown", () -> adapter().getCount() == 4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // reply to 李四's comment
        row(1).performClick();
        assertEquals("回复李四:", ((EditText) detail.findViewById(R.id.input_comment)).getHint().toString());
        send("谢谢回复");
        AppRun.waitForDelayed("reply", () -> Feed.comments(1).size() == 5);
        // The reply is appended last, at index 4, and records the replied-to user 1002 and that
        // comment's content.
        java.util.Map<String, Object> reply = Feed.comments(1).get(4);
        assertEquals(1002L, ((Number) reply.get("toUserId")).longValue());
        assertEquals("不客气，欢迎交流", reply.get("toUserContent"));

        // report 李四's comment: the menu offers copy and report; the report names the comment
        row(1).performLongClick();
        assertEquals("[复制, 举报]", Feed.contextMenu(detail, list()).toString());
        detail.onContextItemSelected(new RoboMenuItem(2));
        AppRun.waitForDelayed("report", () -> !Feed.reports().isEmpty());
        // Both ids are compared as ints through Number, so the check holds whatever numeric type
        // each map stores.
        assertEquals(((Number) liked.get("commentId")).intValue(), ((Number) Feed.reports().get(0).get("commentId")).intValue());

        // copy the post: the text as shown, without the tag markup
        Feed.rowOf(detail.findViewById(R.id.post_text)).performLongClick();
        assertEquals("[复制, 举报]", Feed.contextMenu(detail, list()).toString());
        detail.onContextItemSelected(new RoboMenuItem(1));
        String copied = ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied text keeps the topic tag's words but none of the anchor markup.
        assertTrue(copied, copied.startsWith("刚面完一家金融公司") && copied.contains("#面试那些事#") && !copied.contains("<a"));

        // delete one's own first comment
        row(0).performLongClick();
        detail.onContextItemSelected(new RoboMenuItem(2));
        Feed.click(ShadowDialog.getLatestDialog(), "确定");
        AppRun.waitForDelayed("comment deleted", () -> Feed.comments(1).size() == 4);
        AppRun.waitForDelayed("row removed", () -> adapter().getCount() == 4);
        assertEquals("不客气，欢迎交流", Feed.comments(1).get(0).get("content"));

        // 张三 and 李四 follow each other: unfollow through the confirm popup, then follow again
        assertEquals(2, detailTweet().getFollowState());
        // Unfollowing needs a tap on the popup's confirm button, while the second click below
        // follows with no popup.
        detail.findViewById(R.id.tv_follow).performClick();
        AppRun.tapInPopup(R.id.btn_follow_confirm_confirm);
        AppRun.waitForDelayed("unfollowed", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitForDelayed("reloaded as not followed", () -> detailTweet().getFollowState() == 0);
        detail.findViewById(R.id.tv_follow).performClick();
        AppRun.waitForDelayed("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitForDelayed("reloaded as mutual", () -> detailTweet().getFollowState() == 2);

        // share to the WeChat timeline: the stand-in gets the post's web page
        detail.findViewById(R.id.tweet_detail_share_button).performClick();
        AppRun.tapInPopup(R.id.share_weixin_time_line_button);
        // getLastReq gives the request the share sent: its scene must be the timeline and its page
        // URL must end with post 1's detail path.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("tweetDetail?tweetId=1"));
        assertTrue(req.message.title.startsWith("李四的动态\n刚面完"));

        // the writer's page
        detail.findViewById(R.id.user_name).performClick();
        // Robolectric records the started intent instead of launching it, so the target class and
        // user id 1002 are read from the record.
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1002, page.getIntExtra(IntentUtils.DATA_USER_ID, 0));
    }

    /**
     * Read again on every call, so the waits above see the follow state the activity holds after
     * each reload.
     */
    private Tweet detailTweet() throws Exception {
        return (Tweet) Feed.field(detail, "tweet");
    }

    /**
     * Sends either a comment or a reply, depending on whether a row was tapped before it.
     */
    private void send(String text) throws Exception {
        EditText input = (EditText) detail.findViewById(R.id.input_comment);
        input.setText(text);
        detail.findViewById(R.id.send_tv).performClick();
    }

    private ListView list() {
        return Feed.list(detail);
    }

    private CommentListAdapter adapter() {
        return Feed.adapter(detail);
    }

    /** The shown row of comment i. */
    private View row(int i) throws Exception {
        // The one-element array lets the lambda store the match, since a lambda cannot assign a
        // local variable.
        View[] row = new View[1];
        AppRun.waitForDelayed("row " + i, () -> {
            for (int c = 0; c < list().getChildCount(); c++) {
                Object tag = list().getChildAt(c).getTag();
                // A row matches when its holder's avatar view is tagged with the Integer i.
                if (tag instanceof CommentListAdapter.ViewHolder
                        && Integer.valueOf(i).equals(((CommentListAdapter.ViewHolder) tag).userAvater.getTag())) {
                    row[0] = list().getChildAt(c);
                }
            }
            // Only laid-out rows are children of the list, so a comment scrolled out of view is
            // never found and the wait fails.
            return row[0] != null;
        });
        return row[0];
    }
}
