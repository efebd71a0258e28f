/*
 * Seeds two comments and a like as user 1002 on user 1001's posts, then lets two screens start
 * MsgWarningManager polls and reads their broadcasts. The board screen's broadcast carries
 * comment, at and like counts, which the IM kit's custom system conversations take as unread
 * counts. Opening the comment list marks the comments read on the server. A pause and resume of
 * that screen then makes its poll broadcast zero unread replies and the twelve unseen followers.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
 * conversations take them); the message screen's poll the unread replies and new followers.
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

        Robolectric.buildActivity(BoardsActivity.class, People.route("lanchou://board")).setup();
        AppRun.waitFor("warning", () -> !People.sent(IntentUtils.INTENT_ACTION_CIRCLE_WARNING).isEmpty());
        // The first broadcast of this action is read; the two comments seeded above account for
        // the comment count of 2.
        Intent warning = People.sent(IntentUtils.INTENT_ACTION_CIRCLE_WARNING).get(0);
        assertEquals("2 1 1", warning.getIntExtra("comment", -1) + " " + warning.getIntExtra("at", -1)
                + " " + warning.getIntExtra("like", -1));
        // The reply conversation takes the comment count and the like conversation the like count.
        AppRun.waitFor("IM conversations", () -> unread(LoginHelper.SYSTEM_REPLY_ME_CONVERSATION) == 2
                && unread(LoginHelper.SYSTEM_LIKE_CONVERSATION) == 1);

        // the reply screen reads the comments; its poll then counts none, and the 12 unseen followers
        ActivityController<MessageListActivity> replies =
                Robolectric.buildActivity(MessageListActivity.class, People.route("lanchou://replyMe?type=comment")).setup();
        // Waits on the server itself until opening the list has marked the comments read.
        AppRun.waitFor("read", () -> People.call("message/remind.html", "seed-token-1001").contains("\"commentCount\":0"));
        // Cleared so that get(0) below is the new poll's broadcast, not one sent before the read.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Pausing and resuming the screen makes its poll run again after the comments were read.
        replies.pause().resume();
        AppRun.waitFor("counts", () -> !People.sent(IntentUtils.INTENT_ACTION_REPLYME_NUM).isEmpty());
        Intent counts = People.sent(IntentUtils.INTENT_ACTION_REPLYME_NUM).get(0);
        assertEquals("0 12", counts.getIntExtra("reply_me_num", -1) + " " + counts.getIntExtra("new_follower_num", -1));
    }

    /**
     * Looks for the IM conversation whose custom body has the given identity and returns its
     * unread count. It returns -1 when none matches, so a missing conversation keeps the wait
     * failing.
     */
    private static int unread(String conversationId) {
        for (YWConversation conversation : LoginHelper.getInstance().getIMKit().getConversationService().getConversationList()) {
            Object body = conversation.getConversationBody();
            if (body instanceof YWCustomConversationBody && conversationId.equals(((YWCustomConversationBody) body).getIdentity())) {
                return conversation.getUnreadCount();
            }
        }
        return -1;
    }
}
