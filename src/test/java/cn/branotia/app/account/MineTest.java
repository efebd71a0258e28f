/*
 * Uses one MainActivity for both halves of the check. The header view found while logged out is
 * the same view checked after the login. Logged out, the test clicks the header's login button and
 * two rows, and reads each started intent. The favorites row's login intent is kept and used to
 * build the LoginActivity. After the login, a canceled result for that intent is fed back to the
 * main screen, and then the résumé completeness and the avatar are checked.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 8: the Mine tab. Logged out, its header offers the login and the rows lead to the login
 * (Settings excepted); after a login from there, the header shows the user's community data, the
 * résumé completeness shows, and the rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    @Test
    public void mineTabBeforeAndAfterLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The Mine views exist only once the tab click has taken effect, so the header lookup
        // waits for them.
        AppRun.waitFor("mine tab", () -> main.findViewById(R.id.user_home_head_area) != null);
        View header = main.findViewById(R.id.user_home_head_area);
        assertTrue(header.findViewById(R.id.login_button).isShown());
        assertEquals(View.GONE, header.findViewById(R.id.user_info_area).getVisibility());
        header.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class.getName(), Steps.waitForStarted(main).getComponent().getClassName());

        // Settings opens directly while logged out. The favorites row leads to the login instead.
        main.findViewById(R.id.mine_setting_area).performClick();
        assertEquals(SettingActivity.class.getName(), Steps.waitForStarted(main).getComponent().getClassName());
        main.findViewById(R.id.mine_favorite_area).performClick();
        Intent toLogin = Steps.waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Steps.type(login, R.id.login_mobile_edit, "13800000001");
        Steps.type(login, R.id.login_password_edit, "abc12345");
        login.findViewById(R.id.login_button).performClick();
        // The kept header reference updates in place once the login is done: it gains the user's
        // name and hides its login button.
        AppRun.waitFor("header of the user", () -> AppRun.texts(header).contains("张三"));
        assertEquals(View.GONE, header.findViewById(R.id.login_button).getVisibility());
        // The following count is shown after the localized label plus ": ".
        assertTrue(AppRun.texts(header).contains(main.getString(R.string.my_following) + ": "));
        AppRun.waitFor("résumé", () -> AppContext.getInstance().getResume() != null);
        assertTrue(login.isFinishing());
        // Delivers the result of the favorites row's login request back to the main screen. The
        // completeness text is read only after that.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        String completeness = Steps.text(main, R.id.mine_resume_completeness);
        // The expected text comes from the cached résumé. For example, a completeness of 60 gives
        // 完成度: 60%.
        assertEquals("完成度: " + AppContext.getInstance().getResume().getCompleteness() + "%", completeness);
        Steps.waitForPicture("avatar", (ImageView) header.findViewById(R.id.user_avatar));
        Steps.screenshot(main, "mine");

        // Once logged in, the résumé row opens the résumé details directly.
        main.findViewById(R.id.mine_resume_area).performClick();
        assertEquals(ResumeDetailActivity.class.getName(), Steps.waitForStarted(main).getComponent().getClassName());
    }
}
