/*
 * Walks from the Mine tab to the settings screen as the logged-in user. It checks the rows' texts
 * and the installed version, and that two rows start their screens. It checks that the version
 * check reports the app as current. Logging out comes last, since it clears the login state the
 * earlier steps rely on; the test then checks that the screen closed, login and token are gone,
 * and the login screen was started.
 */
package cn.branotia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.user.ChangePasswordActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings from the Mine tab: each row, the up-to-date version check, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void rowsOpenTheirScreensVersionIsCurrentAndLogoutClearsTheUser() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppRun.waitFor("mine tab", () -> main.findViewById(R.id.mine_setting_area) != null);
        main.findViewById(R.id.mine_setting_area).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        // All texts on the screen as one string, passed as the assertion message so a failure
        // shows what was there.
        String screen = AppRun.texts(setting.getWindow().getDecorView());
        AppRun.screenshot(setting, new File("target/settings.png"));
        // 2.1.5 is the installed version, shown on the screen.
        assertTrue(screen, screen.contains("修改基本信息") && screen.contains("退出登录") && screen.contains("2.1.5"));

        setting.findViewById(R.id.change_user_base_info_button).performClick();
        // Only the started intent is checked; the target screen is not built.
        assertEquals(UserBaseInfoActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.change_password_button).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.check_version_button).performClick();
        // The version answer comes back asynchronously, so the test waits for the toast.
        AppRun.waitFor("version answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        setting.findViewById(R.id.logout_button).performClick();
        // Waits until the screen finishes after logging out.
        AppRun.waitFor("logout broadcast", setting::isFinishing);
        assertFalse(AppContext.getInstance().isLogin());
        // The cached token is cleared to null as well.
        assertEquals(null, AppContext.getInstance().getCachedLoginToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
