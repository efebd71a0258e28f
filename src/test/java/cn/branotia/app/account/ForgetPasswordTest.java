/*
 * Resets a password through both screens in a Robolectric run against the stub server. The first
 * screen's intent carries the mobile to the second screen, which is built from that intent. The
 * SMS code is read from StubServer state under the mobile plus "|resetpasswd". After the reset,
 * the test checks the stored password. It then uses a fresh LoginActivity to try the old password
 * and then the new one.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.ForgetPasswordActivity;
import cn.branotia.app.activity.user.ForgetPasswordCommitActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.core.base.constants.ConstantsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import stubserver.StubServer;

/**
 * Job 4: reset a forgotten password in two steps; then the old password is refused and the new
 * one logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgetPasswordTest {

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        // Tag list 13 is the one the test waits for as country codes. The mobile screens are built
        // only after it has entries.
        AppRun.waitFor("country codes", () -> !ConstantsManager.getTagsList(13L).isEmpty());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Steps.type(forget, R.id.forget_password_mobile_edit, "13800000002");
        forget.findViewById(R.id.forget_password_button).performClick();
        Intent next = Steps.waitForStarted(forget);
        assertEquals(ForgetPasswordCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("variable_forget_password_mobile"));

        ForgetPasswordCommitActivity commit = Robolectric.buildActivity(ForgetPasswordCommitActivity.class, next)
                .setup().get();
        Steps.type(commit, R.id.forget_password_password_edit, "autumn33");
        commit.findViewById(R.id.forget_password_button).performClick();
        // Only the password has been typed, so the empty code field is refused with this toast.
        AppRun.waitForToast("请输入正确的手机验证码");
        Steps.type(commit, R.id.forget_password_check_code_edit, StubServer.state().smsCodes.get("13800000002|resetpasswd"));
        Steps.screenshot(commit, "forget");
        commit.findViewById(R.id.forget_password_button).performClick();
        AppRun.waitForToast(commit.getString(R.string.reset_password_success));
        // On success the commit screen starts LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), Steps.waitForStarted(commit).getComponent().getClassName());
        assertTrue(commit.isFinishing());
        assertEquals("autumn33", StubServer.state().userByMobile("13800000002").get("password"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Steps.type(login, R.id.login_mobile_edit, "13800000002");
        // abc12345 is expected to be refused now, with the server's wrong-credentials message,
        // while autumn33 logs in.
        Steps.type(login, R.id.login_password_edit, "abc12345");
        login.findViewById(R.id.login_button).performClick();
        AppRun.waitForToast("用户名或密码错误。");
        Steps.type(login, R.id.login_password_edit, "autumn33");
        login.findViewById(R.id.login_button).performClick();
        AppRun.waitFor("login with the new password", () -> AppContext.getInstance().isLogin());
        // 1002 is the user id the stub holds for mobile 13800000002.
        assertEquals(Long.valueOf(1002), AppContext.getInstance().getUser().getUserId());
    }
}
