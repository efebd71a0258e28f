/*
 * Starts from LoggedInApp and waits for the login and the résumé before using the Mine tab.
 * Settings is built from the intent the Mine row started, and the password screen from the intent
 * Settings started. The password change is tried first with a short value, then with a valid one
 * that the stub stores for user 1001. Logout is checked in two places: the cleared state on
 * AppContext, CircleConfig and the IM helper, and the header of the same MainActivity, which must
 * return to its logged-out look.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.LoggedInApp;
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

import stubserver.ResumeApi;
import stubserver.StubServer;

/**
 * From the start with a cached login: the Mine tab shows the résumé completeness; Settings changes
 * the password, then logs out (user, token, résumé, circle user and IM cleared; the Mine header
 * offers the login again and shows nothing of the user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void changesThePasswordThenLogsOut() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The completeness text appears only after the résumé has arrived and the view has been
        // filled, so the wait checks both.
        AppRun.waitFor("completeness", () -> AppContext.getInstance().getResume() != null
                && Steps.text(main, R.id.mine_resume_completeness).length() > 0);
        // The expected figure comes from the stub's résumé for user 1001, so the shown text must
        // carry the server's value.
        assertEquals("完成度: " + ResumeApi.resumeOf(1001L).get("completeness") + "%",
                Steps.text(main, R.id.mine_resume_completeness));
        // IM must be running before logout, so the later check that it becomes null shows that
        // logout ended it.
        AppRun.waitFor("IM", () -> LoginHelper.getInstance().getIMKit() != null);
        main.findViewById(R.id.mine_setting_area).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, Steps.waitForStarted(main))
                .setup().get();

        setting.findViewById(R.id.change_password_button).performClick();
        Intent next = Steps.waitForStarted(setting);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        // win is too short and gets the same format message as a bad login password.
        Steps.type(change, R.id.change_password_edit, "win");
        change.findViewById(R.id.change_password_button).performClick();
        AppRun.waitForToast(change.getString(R.string.tips_login_password_error));
        Steps.type(change, R.id.change_password_edit, "winter44");
        Steps.screenshot(change, "change-password");
        change.findViewById(R.id.change_password_button).performClick();
        AppRun.waitForToast(change.getString(R.string.reset_password_success));
        assertTrue(change.isFinishing());
        assertEquals("winter44", StubServer.state().users.get(1001L).get("password"));

        // The user, token, résumé and circle login are checked right after the click with no wait,
        // so logout clears them at once. Only the IM shutdown is waited for.
        setting.findViewById(R.id.logout_button).performClick();
        assertNull(AppContext.getInstance().getUser());
        assertNull(AppContext.getInstance().getCachedLoginToken());
        assertNull(AppContext.getInstance().getResume());
        assertFalse(CircleConfig.getInstance().isLogin());
        AppRun.waitFor("IM logout", () -> LoginHelper.getInstance().getIMKit() == null);
        assertEquals(LoginActivity.class.getName(), Steps.waitForStarted(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
        View header = main.findViewById(R.id.user_home_head_area);
        assertTrue(header.findViewById(R.id.login_button).isShown());
        // The message argument prints the header's texts if the name is still present.
        assertFalse(AppRun.texts(header).toString(), AppRun.texts(header).contains("张三"));
        // The following count stays hidden once logged out.
        assertFalse(header.findViewById(R.id.TV_my_circle_whole_following).isShown());
    }
}
