/*
 * Calls the community plug-in's service classes directly, as a host would, with a logged-in app
 * and the stub server. A listener records every outcome in one shared string, so the order of
 * successes and failures can be asserted. The test covers sharing a link through the board-picker
 * and composer dialogs, and sending a post without a board and again with a type the server turns
 * down. It also builds the live comment view and uploads the local avatar after a circle login.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.json.UpLoadUserDataJson;
import cn.branotia.plugin.community.R;
import cn.branotia.plugin.community.serviceImpl.CircleLiveServiceImpl;
import cn.branotia.plugin.community.serviceImpl.CircleSendPostServiceImpl;
import cn.branotia.plugin.community.serviceImpl.CircleShareServiceImpl;
import cn.branotia.plugin.community.serviceImpl.LiveTalkBallAction;
import cn.branotia.plugin.community.serviceImpl.ShareData;
import cn.branotia.plugin.community.serviceImpl.ShareResultListener;
import cn.branotia.plugin.community.utils.AvatarHelper;
import cn.branotia.plugin.community.utils.DataHub;
import cn.branotia.plugin.community.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the plug-in's services, each as a caller would call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class PluginServicesTest {

    /**
     * Outcome log shared by every share and send call in the test; each outcome appends one word
     * and a semicolon.
     */
    private final StringBuilder results = new StringBuilder();

    private final ShareResultListener listener = new ShareResultListener() {
        public void onCancel() {
            results.append("cancel;");
        }

        public void onFailure() {
            results.append("failure;");
        }

        public void onSucceess() {
            results.append("success;");
        }
    };

    @Test
    public void servicesShareSendBuildAndSyncTheAvatar() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        assertTrue(LoginUtils.isCircleLoggedIn());

        // share a link to a chosen board: boards, composer, post, the success dialog, its board
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData link = new ShareData();
        link.setShareOrderType(1);
        link.setLinkUrl("http://www.jobs.example/job/7.html");
        new CircleShareServiceImpl().share(host, link, listener);
        AppRun.waitFor("boards", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.circle_list) != null);
        Dialog boards = ShadowDialog.getLatestDialog();
        ListView list = (ListView) boards.findViewById(R.id.circle_list);
        // Two boards are listed; the click picks position 1, which the server then lists under
        // boardId 2.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        boards.findViewById(R.id.send).performClick();
        Dialog composer = ShadowDialog.getLatestDialog();
        ((EditText) composer.findViewById(R.id.text)).setText("推荐一个实习");
        composer.findViewById(R.id.send).performClick();
        AppRun.waitFor("shared", () -> results.toString().equals("success;"));
        Dialog done = ShadowDialog.getLatestDialog();
        // The exact text, including both spaces, names the chosen board.
        assertEquals("已成功分享到  圈子－实习分享", ((TextView) done.findViewById(R.id.text)).getText().toString());
        String board2 = People.call("tweet/list.html?boardId=2", "seed-token-1001");
        assertTrue(board2, board2.contains("推荐一个实习") && board2.contains("http://www.jobs.example/job/7.html"));
        done.findViewById(R.id.view).performClick();
        // The view button starts the board screen with board_id 2, the board the post went to.
        assertEquals(2, AppRun.started().getIntExtra("board_id", 0));
        AppRun.waitFor("host closed", host::isFinishing);

        // a post without a board; the listener handed over once through DataHub
        CircleSendPostServiceImpl sender = new CircleSendPostServiceImpl();
        sender.setListener(listener);
        assertSame(listener, sender.getListener());
        // After the first getListener, DataHub.retrieveOnce gives null, yet the sender keeps
        // returning the same listener.
        assertNull(DataHub.retrieveOnce());
        assertSame(listener, sender.getListener());
        link.setContent("看看这个职位");
        sender.sendPost(link, sender.getListener());
        AppRun.waitFor("sent", () -> results.toString().equals("success;success;"));
        // No board was set on the data, so the post is looked for in the hot list.
        assertTrue(People.call("tweet/hot.html", "seed-token-1001").contains("看看这个职位"));
        // With type 2 the send must end in failure, appended after the two successes.
        link.setType(2);
        sender.sendPost(link, listener);
        AppRun.waitFor("refused", () -> results.toString().endsWith("failure;"));

        // The live comment list for id 1 must be able to build its core view.
        LiveTalkBallAction comments = new CircleLiveServiceImpl().generateCommentList(host, "1");
        assertNotNull(comments.generateView(LiveTalkBallAction.LiveViewType.COREVIEW));

        // after a circle login that allows it, the local avatar goes to the server
        CircleConfig.getInstance().getUserInfo().setUserAvatar("/avatar/new-1001.png");
        UpLoadUserDataJson userData = new UpLoadUserDataJson();
        // Result 100 with avatar flag 1 is the login reply that lets the local avatar be uploaded.
        userData.setResult(100);
        userData.setAvatarFlag(1);
        AvatarHelper.getInstance().dealAvatarAfterLogin(userData);
        // AvatarHelper.hasDeal is static, and the wait ends once it is set.
        AppRun.waitFor("avatar", () -> AvatarHelper.hasDeal);
        assertTrue(People.call("user/info.html?userId=1001", "seed-token-1001")
                .contains("\"avatarUrl\":\"http://www.circle.example/avatar/new-1001.png\""));
        assertEquals(2, People.sent("cn.branotia.intent.action.AVATAR_CHANGED_CIRCLE").size());
    }
}
