/*
 * Checks, with the app logged in as seeded user 1001, that a transparent custom message from user
 * 1002 is shown as a toast and that tapping the peer in the chat screen opens that user's home
 * page. The test waits for the app's IM kit, signs a second kit in as 1002, sends the message,
 * waits for the toast, then builds the chat screen and inspects the started intent.
 */
package cn.branotia.app.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.im.helper.LoginHelper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingActivity;
import com.alibaba.mobileim.login.YWLoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A transparent message pushed by another user is toasted; a tap on the chat's peer opens their page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ImPushTest {

    /**
     * Ignores every callback; each outcome is checked instead by waiting on state or on the toast.
     */
    private static final IWxCallback NONE = new IWxCallback() {
        public void onSuccess(Object... result) {
        }

        public void onError(int code, String info) {
        }

        public void onProgress(int progress) {
        }
    };

    @Test
    public void transparentMessageIsToastedAndThePeerOpensTheirPage() throws Exception {
        // The app under test must first create its current IM kit from the cached login.
        AppRun.waitFor("IM login", () -> YWAPI.getCurrentKit() != null);
        // 李四 signs in to chat on their own device and pushes a transparent custom message
        YWIMKit peer = YWAPI.getIMKitInstance("1002", LoginHelper.APP_KEY);
        peer.getLoginService().login(YWLoginParam.createLoginParam("1002", "seed-token-1002"), NONE);
        // Login reports through a callback, so waiting on the state makes the send follow it.
        AppRun.waitFor("peer login", () -> peer.getIMCore().getLoginState() == YWLoginState.success);
        peer.getConversationService().sendP2PMessage("1001", new YWMessage(YWMessage.SUB_TYPE_CUSTOM,
                new YWCustomMessageBody("{\"text\":\"明天下午两点面试\"}", 1)), NONE);
        // The toast is a fixed prefix followed by the text field of the message body.
        AppRun.waitFor("toast", () -> "透传消息，content = 明天下午两点面试".equals(ShadowToast.getTextOfLatestToast()));

        Intent chat = LoginHelper.getInstance().getChattingActivityIntent("1002");
        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        ImChatTest.find(screen.getWindow().getDecorView(), TextView.class).performClick();
        Intent page = AppRun.started();
        assertEquals(UserHomeActivity.class.getName(), page.getComponent().getClassName());
        // The default 0 makes a missing user id extra fail this check.
        assertEquals(1002, page.getIntExtra(IntentUtils.DATA_USER_ID, 0));
    }
}
