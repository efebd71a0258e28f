package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.BoardsActivity;
import cn.branotia.community.ui.activities.MessageListActivity;
import cn.branotia.im.helper.LoginHelper;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 4: the board screen's poll broadcasts the unread comments, @s and likes (the IM system
 * conversations take them); the message screen's poll the unread replies and new followers. Reading
 * a list clears its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class RemindersTest {

    @Test
    public void pollsBroadcastTheUnreadCounts() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        People.call("comment/add.html?tweetId=2&content=hi", "seed-token-1002");
        People.call("comment/add.html?tweetId=4&content=hello", "seed-token-1002");
        People.call("tweet/like.html?tweetId=4&like=1", "seed-token-1002");

        AppContext.getInstance().getUiBus().openUri("lanchou://board", null);
        Intent boards = People.started();
        assertEquals(BoardsActivity.class.getName(), boards.getComponent().getClassName());
        Robolectric.buildActivity(BoardsActivity.class, boards).setup();
        Intent warning = broadcast(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
        assertEquals(2, warning.getIntExtra("comment", -1));
        assertEquals(1, warning.getIntExtra("at", -1));
        assertEquals(1, warning.getIntExtra("like", -1));
        AppRun.waitFor("IM reply conversation", () -> unread(LoginHelper.SYSTEM_REPLY_ME_CONVERSATION) == 2);
        assertEquals(1, unread(LoginHelper.SYSTEM_LIKE_CONVERSATION));

        // the reply screen reads the comments; its own poll then counts none, and 12 new followers
        AppContext.getInstance().getUiBus().openUri("lanchou://replyMe?type=comment", null);
        ActivityController<MessageListActivity> replies =
                Robolectric.buildActivity(MessageListActivity.class, People.started()).setup();
        AppRun.waitFor("replies", () -> replies.get().findViewById(android.R.id.content) != null
                && People.call("message/remind.html", "seed-token-1001").contains("\"commentCount\":0"));
        shadowOf(app()).clearBroadcastIntents();
        replies.pause().resume();
        Intent counts = broadcast(IntentUtils.INTENT_ACTION_REPLYME_NUM);
        assertEquals(0, counts.getIntExtra("reply_me_num", -1));
        assertEquals(12, counts.getIntExtra("new_follower_num", -1));

        People.call("user/follower/list.html?userId=1001", "seed-token-1001");
        People.call("user/follow.html?followedUserId=1001&followAction=1", "seed-token-1002");
        People.call("user/follow.html?followedUserId=1001&followAction=0", "seed-token-1002");
        shadowOf(app()).clearBroadcastIntents();
        replies.pause().resume();
        assertEquals(1, broadcast(IntentUtils.INTENT_ACTION_REPLYME_NUM).getIntExtra("new_follower_num", -1));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent broadcast(String action) throws Exception {
        Intent[] found = new Intent[1];
        AppRun.waitFor(action, () -> {
            for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int unread(String conversationId) {
        for (YWConversation conversation : LoginHelper.getInstance().getIMKit().getConversationService().getConversationList()) {
            Object body = conversation.getConversationBody();
            if (body instanceof YWCustomConversationBody
                    && conversationId.equals(((YWCustomConversationBody) body).getIdentity())) {
                return conversation.getUnreadCount();
            }
        }
        return -1;
    }
}
