package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.model.Messages;
import cn.branotia.community.ui.activities.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 3: replies, @mentions and likes addressed to me, from the replyMe route, paged. */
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
        AppRun.waitFor("first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        AppRun.screenshot(replies, new File("target/messages.png"));
        String screen = AppRun.texts(replies.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("返回\n评论\n") && screen.contains("李四\n刚刚\nc11\n"));
        rows.setSelection(9);
        AppRun.waitFor("second page", () -> rows.getAdapter().getCount() == 11);
        assertEquals("c1", ((Messages) rows.getAdapter().getItem(10)).getContent());

        MessageListActivity likes = People.open(People.route("lanchou://replyMe?type=like"));
        AppRun.waitFor("likes", () -> People.rows(likes).getAdapter().getCount() == 1);
        Messages like = (Messages) People.rows(likes).getAdapter().getItem(0);
        assertEquals("赞了你的动态 4", like.getContent() + " " + like.getTweetId());
        assertTrue(AppRun.texts(likes.getWindow().getDecorView()).startsWith("返回\n赞\n"));

        MessageListActivity ats = People.open(People.route("lanchou://replyMe?type=at"));
        AppRun.waitFor("mentions", () -> People.rows(ats).getAdapter().getCount() == 1);
        assertEquals(1002, ((Messages) People.rows(ats).getAdapter().getItem(0)).getReplyerUserId());
    }
}
