/*
 * Runs the IM rules under a plain Application, so no app login happens by itself. Each case logs
 * in through LoginHelper as IM user 2001 and waits for the answer. NAME_ASCENDING sorts the names
 * c, k, l, so the cases run as counts, then kick-out, then refusal. remind sends the reminder
 * broadcast with @, comment and like counts, and counts reads the three system conversations back
 * in that same order as one string.
 */
package cn.branotia.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.uibus.HostUIRouter;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.service.impl.UIBusServiceImpl;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.core.user.model.User;
import cn.branotia.im.helper.LoginHelper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.login.YWLoginState;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The IM rules: reminder counts on the system conversations, the kick-out, a login refused with
 * code 2. LoginHelper is one per process and registers its receiver on its first initSDK, so the
 * receiver's case runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImRulesTest {

    private static final String IM_ID = "2001";

    /**
     * Sets the app context and initialises the SDK before logging in. The wait ends on any state
     * other than logining, so the method returns after a refusal as well as after a success, and
     * the caller checks which one happened.
     */
    private YWIMKit login(String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        LoginHelper.getInstance().initSDK(app);
        LoginHelper.getInstance().login(IM_ID, password);
        // Looks up the kit for IM_ID under the app key; the lookup happens whether or not the
        // login succeeds.
        YWIMKit kit = YWAPI.getIMKitInstance(IM_ID, LoginHelper.APP_KEY);
        AppRun.waitFor("IM answer", () -> kit.getIMCore().getLoginState() != YWLoginState.logining);
        return kit;
    }

    private void logout(YWIMKit kit) throws Exception {
        LoginHelper.getInstance().loginout();
        AppRun.waitFor("IM logout", () -> YWAPI.getCurrentKit() == null);
    }

    @Test
    public void countsFollowTheReminderBroadcastWhileLoggedIn() throws Exception {
        YWIMKit kit = login("token");
        // A fresh login starts with all three counts at 0.
        assertEquals("0 0 0", counts(kit));
        remind(4, 3, 2);
        // The arguments go in @, comment, like order, which is also the order counts prints them
        // in.
        assertEquals("4 3 2", counts(kit));
        // an extra the broadcast lacks counts as 0
        Intent onlyAt = new Intent(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
        onlyAt.putExtra(IntentUtils.DATA_MESSAGE_TYPE_AT, 5);
        RuntimeEnvironment.getApplication().sendBroadcast(onlyAt);
        // The condition holds at once, so this call adds only whatever waitFor does before its
        // first check. The counts read afterwards rely on the broadcast having been handled by
        // then.
        AppRun.waitFor("idle", () -> true);
        // A broadcast carrying only the @ extra sets @ to 5 and resets comment and like to 0,
        // rather than keeping 3 and 2.
        assertEquals("5 0 0", counts(kit));

        logout(kit);
        remind(9, 9, 9);
        // After logout, the broadcast no longer changes the counts held by the old kit.
        assertEquals("5 0 0", counts(kit));
    }

    @Test
    public void kickedOutIsToldAndNoReconnectWithoutTheAppLogin() throws Exception {
        YWIMKit kit = login("token");
        kit.getIMCore().dropConnection(-3, "kicked");
        AppRun.waitFor("kicked out", () -> "被踢下线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(YWLoginState.disconnect, LoginHelper.getInstance().getAutoLoginState());
        kit.getIMCore().dropConnection(-1, "network");
        AppRun.waitFor("idle", () -> true);
        // With no app login, a network drop after the kick-out leaves the kit disconnected. In
        // ImLoginTest, under LoggedInApp, the same drop logs in again.
        assertEquals(YWLoginState.disconnect, kit.getIMCore().getLoginState());
        logout(kit);
    }

    @Test
    public void loginRefusedWithCode2LogsTheAppOut() throws Exception {
        // The plain Application has no app login, so one is set up by hand: a user whose id equals
        // IM_ID, and a UI bus with the host router registered. isLogin must be true before the
        // refused login for the check after it to show a change.
        User user = new User();
        user.setUserId(Long.valueOf(IM_ID));
        AppContext.getInstance().setUser(user);
        UIBusServiceImpl uiBus = new UIBusServiceImpl();
        uiBus.register(new HostUIRouter());
        AppContext.getInstance().setUiBus(uiBus);
        assertTrue(AppContext.getInstance().isLogin());

        YWIMKit kit = login("");
        // The refused IM login must have logged the app out by the time the login wait returns.
        assertFalse(AppContext.getInstance().isLogin());
        // the app's logout ends the IM session too
        AppRun.waitFor("IM logout", () -> kit.getIMCore().getLoginState() == YWLoginState.idle);
    }

    private static void remind(int at, int comment, int like) throws Exception {
        Intent intent = new Intent(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
        intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_AT, at);
        intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_COMMENT, comment);
        intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_LIKE, like);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppRun.waitFor("idle", () -> true);
    }

    /** Unread counts of the @, reply and like conversations. */
    private static String counts(YWIMKit kit) {
        int[] counts = new int[3];
        for (YWConversation conversation : kit.getConversationService().getConversationList()) {
            String identity = ((YWCustomConversationBody) conversation.getConversationBody()).getIdentity();
            // Any identity other than the @ and reply ones, such as the like conversation, lands
            // in slot 2.
            int i = LoginHelper.SYSTEM_AT_ME_CONVERSATION.equals(identity) ? 0
                    : LoginHelper.SYSTEM_REPLY_ME_CONVERSATION.equals(identity) ? 1 : 2;
            counts[i] = conversation.getUnreadCount();
        }
        // For example, @ 4, reply 3 and like 2 give "4 3 2".
        return counts[0] + " " + counts[1] + " " + counts[2];
    }
}
