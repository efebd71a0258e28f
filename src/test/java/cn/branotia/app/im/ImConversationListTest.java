/*
 * Checks that the reminder broadcast feeds the unread counts of the three custom system
 * conversations, and that the conversation screen shows them. The test waits until the IM login
 * has made the three conversations. It then sends a broadcast with comment, @ and like counts,
 * opens the conversation screen and reads its rows as text. Finally it taps the comment row,
 * expects the messages screen for the comment type, and checks that only that conversation's count
 * dropped to zero.
 */
package cn.branotia.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.im.CustomConversationActivity;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.MessageListActivity;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The three system conversations made at IM login take the community's reminder counts; the
 * conversation list shows them, and a tap opens the matching messages and clears the count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImConversationListTest {

    @Test
    public void systemConversationsShowTheRemindersAndOpenTheirMessages() throws Exception {
        // Waits for all three conversations, not just the kit, so that the broadcast has
        // conversations to update.
        AppRun.waitFor("IM login", () -> YWAPI.getCurrentKit() != null
                && YWAPI.getCurrentKit().getConversationService().getConversationList().size() == 3);
        // the reminder broadcast, as the community's MsgWarningManager sends it
        Intent remind = new Intent(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
        remind.putExtra(IntentUtils.DATA_MESSAGE_TYPE_COMMENT, 3);
        remind.putExtra(IntentUtils.DATA_MESSAGE_TYPE_AT, 2);
        remind.putExtra(IntentUtils.DATA_MESSAGE_TYPE_LIKE, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(remind);

        CustomConversationActivity screen = Robolectric.buildActivity(CustomConversationActivity.class).setup().get();
        ListView list = ImChatTest.find(screen.getWindow().getDecorView(), ListView.class);
        // A row shows its count in brackets after its title; for example, a comment count of 3
        // gives "评论我的 (3)".
        AppRun.waitFor("counts", () -> AppRun.texts(list).contains("评论我的 (3)"));
        AppRun.screenshot(screen, new File("target/conversations.png"));
        String shown = AppRun.texts(list);
        assertTrue(shown, shown.contains("@我的 (2)") && shown.contains("赞我的 (1)"));

        int row = 0;
        // The test does not fix the row order, so it scans for the row whose text starts with the
        // comment title.
        while (!AppRun.texts(list.getChildAt(row)).startsWith("评论我的")) {
            row++;
        }
        // The row index serves as both the position and the item id.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent messages = AppRun.started();
        assertEquals(MessageListActivity.class.getName(), messages.getComponent().getClassName());
        // The messages screen learns which type to show from DATA_MESSAGE_TYPE, whose value is the
        // comment key itself.
        assertEquals(IntentUtils.DATA_MESSAGE_TYPE_COMMENT, messages.getStringExtra(IntentUtils.DATA_MESSAGE_TYPE));
        for (YWConversation conversation : YWAPI.getCurrentKit().getConversationService().getConversationList()) {
            String identity = ((YWCustomConversationBody) conversation.getConversationBody()).getIdentity();
            // The comment conversation, with identity "replayMe", must be 0 after the tap. "at"
            // keeps 2, and the remaining one, like, keeps 1.
            assertEquals(identity, "replayMe".equals(identity) ? 0 : "at".equals(identity) ? 2 : 1,
                    conversation.getUnreadCount());
        }
        // Once the count is cleared, the row's title ends its line with nothing in brackets after
        // it.
        AppRun.waitFor("count cleared", () -> AppRun.texts(list).contains("评论我的\n"));
    }
}
