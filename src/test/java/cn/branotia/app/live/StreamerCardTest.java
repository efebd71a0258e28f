/*
 * Opens the streamer's card on live 1 from the avatar and flips the follow state twice. Each time
 * it checks the button label and the toast; after the unfollow it also checks the server's
 * followState for user 1002. The card's home button must start UserHomeActivity for user 1002, and
 * tapping the overlay closes the card. Sharing to the WeChat timeline is checked through
 * WXAPIFactory's last request: the URL must end with live 1 and inviter 1001, and the title must
 * begin with the live's share title.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.live.R;
import cn.branotia.live.activity.WatchLiveActivity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The streamer's card: unfollow and follow again, the streamer's page; sharing the live. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class StreamerCardTest {

    @Test
    public void followUnfollowHomeAndShare() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        WatchLiveActivity watch = WatchLiveTest.watch(1);
        Button follow = (Button) watch.findViewById(R.id.user_info_follow_button);
        String mutual = watch.getString(R.string.user_home_follow_each_other);
        // The card starts in the mutual-follow state, so the top follow button is hidden.
        AppRun.waitFor("card", () -> mutual.equals(follow.getText().toString()));
        assertEquals(View.GONE, watch.findViewById(R.id.top_follow_button).getVisibility());
        watch.findViewById(R.id.avatar_img).performClick();
        assertEquals(View.VISIBLE, watch.findViewById(R.id.user_info_overlap).getVisibility());
        String card = AppRun.texts(watch.findViewById(R.id.user_info_area));
        assertTrue(card, card.contains("李四") && card.contains("金融方向求职中"));

        follow.performClick();
        AppRun.waitFor("unfollowed", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // After unfollowing, the button falls back to the plain follow label.
        assertEquals(watch.getString(R.string.user_home_follow), follow.getText().toString());
        // The server is asked for user 1002 with the viewer's token; followState 0 confirms the
        // unfollow reached it.
        assertTrue(LiveServer.get("/recruit_quan/user/info.html", "userId", "1002", "token", "seed-token-1001")
                .contains("\"followState\":0"));
        follow.performClick();
        AppRun.waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following again restores the mutual label, not the plain follow label.
        assertEquals(mutual, follow.getText().toString());

        watch.findViewById(R.id.user_info_home_button).performClick();
        Intent page = AppRun.started();
        assertEquals(UserHomeActivity.class.getName(), page.getComponent().getClassName());
        // The user id travels as an int extra; 0, the default, would mean it was missing.
        assertEquals(1002, page.getIntExtra(IntentUtils.DATA_USER_ID, 0));
        watch.findViewById(R.id.user_info_overlap).performClick();
        assertEquals(View.GONE, watch.findViewById(R.id.user_info_overlap).getVisibility());

        watch.findViewById(R.id.share_button).performClick();
        // The share panel is a popup window, fetched as the latest one the application has shown.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_weixin_time_line_button).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The inviter in the URL is 1001 even though WatchLiveTest.watch puts 1002 in the intent's
        // invite-from extra.
        assertTrue(url, url.endsWith("liveDetail?liveId=1&inviteFrom=1001"));
        assertTrue(req.message.title, req.message.title.startsWith("李四教你过面试"));
    }
}
