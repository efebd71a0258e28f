package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.im.helper.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: logging out from Settings clears the user, token, résumé and circle user, logs IM out,
 * and the Mine header offers the login again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheSession() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppRun.waitFor("résumé", () -> AppContext.getInstance().getResume() != null);
        AppRun.waitFor("IM", () -> LoginHelper.getInstance().getIMKit() != null);
        assertTrue(CircleConfig.getInstance().isLogin());

        main.findViewById(R.id.mine_setting_area).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, Steps.waitForStarted(main))
                .setup().get();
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
        assertEquals(View.GONE, main.findViewById(R.id.user_info_area).getVisibility());
    }
}
