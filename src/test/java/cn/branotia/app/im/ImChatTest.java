/*
 * Opens a user's page through a UI bus uri, taps its chat button, sends a message from the chat
 * screen, then checks the conversation on both sides through the IM kits. The current kit holds
 * user 1001's conversation with 1002. A second kit, fetched for 1002 under the same app key, holds
 * the other side. So one sent message is checked as read for its author and unread for its peer.
 * The find helper locates the chat screen's widgets by type rather than by id.
 */
package cn.branotia.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.UserHomeActivity;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Chat with a user from their page: the message is in both users' conversations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatTest {

    @Test
    public void chatFromAUsersPageReachesBothConversations() throws Exception {
        // The chat button needs a logged-in IM kit, so the test waits for one first.
        AppRun.waitFor("IM login", () -> YWAPI.getCurrentKit() != null);
        AppContext.getInstance().getUiBus().openUri("lanchou://userHome?userId=1002", null);
        // The uri route starts the page, and its intent is built into the activity so that the
        // page loads the user named by the uri's userId.
        Intent page = AppRun.started();
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, page).setup().get();
        AppRun.waitFor("李四's page", () -> AppRun.texts(home.getWindow().getDecorView()).contains("李四"));
        home.findViewById(R.id.user_home_chat_button).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());

        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        // The first EditText and the first Button in depth-first order are taken as the input
        // field and the send button.
        EditText input = find(screen.getWindow().getDecorView(), EditText.class);
        input.setText("你好，想问问实习的事");
        find(screen.getWindow().getDecorView(), android.widget.Button.class).performClick();
        ListView messages = find(screen.getWindow().getDecorView(), ListView.class);
        // One adapter item means the sent message is the only one in this conversation.
        AppRun.waitFor("message shown", () -> messages.getAdapter().getCount() == 1);
        AppRun.screenshot(screen, new File("target/chat.png"));
        String shown = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("私信") && shown.contains("我: 你好，想问问实习的事"));

        YWConversation mine = YWAPI.getCurrentKit().getConversationService().getP2PConversation("1002");
        assertEquals("你好，想问问实习的事", mine.getLatestContent());
        // The author's own message leaves their side of the conversation with no unread count.
        assertEquals(0, mine.getUnreadCount());
        // A kit for user 1002 under the same app key gives the receiving side of the same
        // exchange.
        YWIMKit peer = YWAPI.getIMKitInstance("1002", cn.branotia.im.helper.LoginHelper.APP_KEY);
        YWConversation theirs = peer.getConversationService().getP2PConversation("1001");
        assertEquals("你好，想问问实习的事", theirs.getLatestContent());
        // The peer must have exactly one unread message, and that message must be written by 1001.
        assertEquals(1, theirs.getUnreadCount());
        assertEquals("1001", theirs.getMessages().get(0).getAuthorUserId());
    }

    /**
     * Searches depth-first in pre-order. It returns the view itself when it has the type,
     * otherwise the first match among its children in child order, and null when nothing in the
     * tree matches, so callers can receive null.
     */
    static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a leaf of the wrong type, or for a group with no match inside it; the
        // caller's loop then moves on to the next sibling.
        return null;
    }
}
