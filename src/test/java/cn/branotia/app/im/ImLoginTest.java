/*
 * Follows the IM session through its life under the logged-in test application. The app login must
 * lead to an IM login as user 1001, with the kit held by LoginHelper. A drop with code -3 must
 * toast the kick-out and set auto-login to disconnect. A drop with code -1 must end in a new
 * successful login. The settings logout must clear both the current kit and the app login.
 */
package cn.branotia.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.im.helper.LoginHelper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.login.YWLoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** IM login follows the app's login; a kick-out is told, a lost connection logs in again; logout ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ImLoginTest {

    @Test
    public void imLoginFollowsTheAppLoginAndLogout() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        AppRun.waitFor("IM login", () -> YWAPI.getCurrentKit() != null);
        YWIMKit kit = YWAPI.getCurrentKit();
        assertEquals("1001", kit.getUserId());
        // LoginHelper must hand out the same kit that YWAPI reports as current.
        assertEquals(kit, LoginHelper.getInstance().getIMKit());
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());

        kit.getIMCore().dropConnection(-3, "kicked");
        AppRun.waitFor("kicked out", () -> "被踢下线".equals(ShadowToast.getTextOfLatestToast()));
        // After the kick-out, LoginHelper's own auto-login state must be disconnect.
        assertEquals(YWLoginState.disconnect, LoginHelper.getInstance().getAutoLoginState());

        // a lost network: the reconnect logs in again with the app's user and token
        kit.getIMCore().dropConnection(-1, "network");
        // The wait polls the kit captured earlier, so the reconnect must happen on that same kit
        // object.
        AppRun.waitFor("logged in again", () -> kit.getIMCore().getLoginState() == YWLoginState.success);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_button).performClick();
        // After logout, YWAPI has no current kit, and the old kit object must be idle.
        AppRun.waitFor("IM logout", () -> YWAPI.getCurrentKit() == null);
        assertEquals(YWLoginState.idle, kit.getIMCore().getLoginState());
        assertFalse(AppContext.getInstance().isLogin());
    }
}
