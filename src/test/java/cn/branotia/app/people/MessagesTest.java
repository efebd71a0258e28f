/*
 * Seeds eleven comments and one like from user 1002 on user 1001's posts, then opens the message
 * list screen by route for each kind. The comment list shows ten rows and loads the eleventh when
 * scrolled, newest first. The like list has one row naming the liked post. A mention stored as an
 * HTML link shows as plain text, and tapping the name starts the user page with no user id extra.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.model.Messages;
import cn.branotia.community.ui.activities.MessageListActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URLEncoder;

/** Job 3: replies, @mentions (shown without markup, the name opening the user) and likes addressed to me, paged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    @Test
    public void messagesOfEachKindArePaged() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // 李四 comments eleven times on 张三's post 2 and likes his post 4
        for (int i = 1; i <= 11; i++) {
            People.call("comment/add.html?tweetId=2&content=c" + i, "seed-token-1002");
        }
        People.call("tweet/like.html?tweetId=4&like=1", "seed-token-1002");

        MessageListActivity replies = People.open(People.route("lanchou://replyMe?type=comment"));
        ListView rows = People.rows(replies);
        // The adapter can still be null while the first request is in flight, hence the null check
        // before counting.
        AppRun.waitFor("first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        AppRun.screenshot(replies, new File("target/messages.png"));
        String screen = AppRun.texts(replies.getWindow().getDecorView());
        // The newest comment, c11, is among the first rows, shown with its author and a relative
        // time.
        assertTrue(screen, screen.startsWith("返回\n评论\n") && screen.contains("李四\n刚刚\nc11\n"));
        rows.setSelection(9);
        AppRun.waitFor("second page", () -> rows.getAdapter().getCount() == 11);
        // Newest first: index 10, the last row, holds the oldest comment, c1.
        assertEquals("c1", ((Messages) rows.getAdapter().getItem(10)).getContent());

        MessageListActivity likes = People.open(People.route("lanchou://replyMe?type=like"));
        AppRun.waitFor("likes", () -> People.rows(likes).getAdapter().getCount() == 1);
        Messages like = (Messages) People.rows(likes).getAdapter().getItem(0);
        // Content and tweet id are joined so one assertion checks both the like text and which
        // post it names.
        assertEquals("赞了你的动态 4", like.getContent() + " " + like.getTweetId());
        assertTrue(AppRun.texts(likes.getWindow().getDecorView()).startsWith("返回\n赞\n"));

        // 李四 mentions 张三 in a comment: the mention shows as the feed shows it and opens 张三's (my) page
        People.call("comment/add.html?tweetId=2&content=" + URLEncoder.encode(
                "<a href=\"lanchou://userHome?userId=1001\">@张三</a> 周末一起去招聘会吗", "UTF-8"), "seed-token-1002");
        MessageListActivity ats = People.open(People.route("lanchou://replyMe?type=at"));
        // The new mention must be one of two rows, and the first, newest, comes from user 1002.
        AppRun.waitFor("mentions", () -> People.rows(ats).getAdapter().getCount() == 2);
        assertEquals(1002, ((Messages) People.rows(ats).getAdapter().getItem(0)).getReplyerUserId());
        View mention = People.rows(ats).getChildAt(0);
        // The anchor markup is stripped; only the visible link text and the message remain.
        assertTrue(AppRun.texts(mention), AppRun.texts(mention).contains("\n@张三 周末一起去招聘会吗\n"));
        AppRun.tapLink((IntroView) mention.findViewById(R.id.comment_text), "@张三");
        Intent user = AppRun.started();
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        assertFalse(user.hasExtra(IntentUtils.DATA_USER_ID)); // 张三 is me: my own page
    }
}
