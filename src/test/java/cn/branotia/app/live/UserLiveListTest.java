/*
 * Opens UserLiveListActivity through an intent that carries a user id. For user 1002, the screen
 * must show that user's lives under a header with the user's name and intro, and must not show the
 * other title checked. Sharing to WeChat friends must send a URL ending with the user's list and a
 * title naming it. For user 1003 the list is empty and an empty hint shows instead.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.live.R;
import cn.branotia.live.activity.UserLiveListActivity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** A user's lives under the user's header, opened by intent with the user id; share; the empty hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class UserLiveListTest {

    static UserLiveListActivity open(int userId) {
        Intent intent = new Intent().putExtra(IntentUtils.DATA_USER_ID, userId);
        // setup takes the activity through create, start and resume, so the list starts loading
        // before open returns.
        return Robolectric.buildActivity(UserLiveListActivity.class, intent).setup().get();
    }

    @Test
    public void aUsersLivesShareAndEmptyHint() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        UserLiveListActivity lives = open(1002);
        View screen = lives.getWindow().getDecorView();
        // A seeded live title marks the list as loaded; the header texts are read only after that.
        AppRun.waitFor("lives", () -> AppRun.texts(screen).contains("面试技巧分享"));
        String text = AppRun.texts(screen);
        assertTrue(text, text.contains("李四的直播") && text.contains("金融方向求职中"));
        // This title must not appear in user 1002's list.
        assertFalse(text, text.contains("我的实习第一周"));

        ((CommonHeadBar) lives.findViewById(R.id.activity_head_bar)).getRightButton().performClick();
        // The share panel is a popup window, fetched as the latest one the application has shown.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_weixin_friends_button).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The URL names the list's user, 1002, and carries no inviter, unlike a shared live.
        assertTrue(url, url.endsWith("userLiveList?userId=1002"));
        assertTrue(req.message.title, req.message.title.startsWith("李四的直播列表"));

        UserLiveListActivity none = open(1003);
        // The empty hint is awaited because the list loads after setup returns.
        AppRun.waitFor("empty hint", () -> AppRun.texts(none.getWindow().getDecorView()).contains("暂时还没有直播"));
    }
}
