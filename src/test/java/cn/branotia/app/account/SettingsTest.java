package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.TestApp;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.user.ChangePasswordActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.im.helper.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Jobs 5 and 7 from Settings: change the password, then log out (user, token, résumé, circle
 * user and IM cleared; the Mine header offers the login again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SettingsTest.EarlierLoginApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** What an earlier password login of user 1001 left: its token, and the app id and key issued then. */
    public static class EarlierLoginApp extends TestApp {
        @Override
        public void onCreate() {
            try {
                StubServer.start().appKeys.put("app-earlier", "key-earlier");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            AppContext.getInstance().setContext(this);
            AppContext.getInstance().setCachedAppId("app-earlier");
            AppContext.getInstance().setCachedAppKey("key-earlier");
            AppContext.getInstance().setCachedLoginToken("seed-token-1001");
            super.onCreate();
        }
    }

    @Test
    public void changesThePasswordThenLogsOut() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppRun.waitFor("résumé", () -> AppContext.getInstance().getResume() != null);
        AppRun.waitFor("IM", () -> LoginHelper.getInstance().getIMKit() != null);
        main.findViewById(R.id.mine_setting_area).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, Steps.waitForStarted(main))
                .setup().get();

        setting.findViewById(R.id.change_password_button).performClick();
        Intent next = Steps.waitForStarted(setting);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        Steps.type(change, R.id.change_password_edit, "win");
        change.findViewById(R.id.change_password_button).performClick();
        Steps.waitForToast(change.getString(R.string.tips_login_password_error));
        Steps.type(change, R.id.change_password_edit, "winter44");
        Steps.screenshot(change, "change-password");
        change.findViewById(R.id.change_password_button).performClick();
        Steps.waitForToast(change.getString(R.string.reset_password_success));
        assertTrue(change.isFinishing());
        assertEquals("winter44", StubServer.state().users.get(1001L).get("password"));

        setting.findViewById(R.id.logout_button).performClick();
        assertNull(AppContext.getInstance().getUser());
        assertNull(AppContext.getInstance().getCachedLoginToken());
        assertNull(AppContext.getInstance().getResume());
        assertFalse(CircleConfig.getInstance().isLogin());
        AppRun.waitFor("IM logout", () -> LoginHelper.getInstance().getIMKit() == null);
        assertEquals(LoginActivity.class.getName(), Steps.waitForStarted(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_home_head_area).findViewById(R.id.login_button)
                .getVisibility());
    }
}
