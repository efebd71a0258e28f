package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.TestApp;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.user.ChangePasswordActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/** Job 5: the logged-in user changes the password from Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChangePasswordTest.EarlierLoginApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePasswordTest {

    /** What an earlier password login of user 1001 left: its token and the app id and key issued then. */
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
    public void changesThePasswordFromSettings() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppRun.waitFor("mine tab", () -> main.findViewById(R.id.mine_setting_area) != null);
        main.findViewById(R.id.mine_setting_area).performClick();
        Intent settings = Steps.waitForStarted(main);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.change_password_button).performClick();
        Intent next = Steps.waitForStarted(setting);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        Steps.type(change, R.id.change_password_edit, "win");
        change.findViewById(R.id.change_password_button).performClick();
        Steps.waitForToast(change.getString(R.string.tips_login_password_error));
        Steps.type(change, R.id.change_password_edit, "winter44");
        AppRun.screenshot(change, new File("target/change-password.png"));
        change.findViewById(R.id.change_password_button).performClick();
        Steps.waitForToast(change.getString(R.string.reset_password_success));
        assertTrue(change.isFinishing());
        assertEquals("winter44", StubServer.state().users.get(1001L).get("password"));
    }
}
