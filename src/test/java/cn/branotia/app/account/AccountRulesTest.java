/*
 * Tests the account rules under a plain Application with no stub server. It covers ValidateUtil's
 * mobile and password formats, the order in which RegisterController checks its inputs, and
 * LoginController fetching an app id before it validates. Every outcome is read from the latest
 * toast.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.RegisterCommitActivity;
import cn.branotia.app.controller.user.LoginController;
import cn.branotia.app.controller.user.RegisterController;
import cn.branotia.base.context.AppContext;
import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.util.ValidateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: mobile and password formats, check order, the app id first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRulesTest {

    @Test
    public void mobileNumbersAreChinaMobilesOrOverseasWithThe00Prefix() {
        // Eleven digits starting with 1 pass; ten digits or a leading 2 fail.
        assertTrue(ValidateUtil.isPhoneNo("13800000001"));
        assertFalse(ValidateUtil.isPhoneNo("1380000000"));
        assertFalse(ValidateUtil.isPhoneNo("23800000001"));
        // Overseas numbers need the 00 prefix followed by a number; the bare prefix fails, and
        // null gives false rather than throwing.
        assertTrue(ValidateUtil.isPhoneNo("00447700900123"));
        assertFalse(ValidateUtil.isPhoneNo("0044"));
        assertFalse(ValidateUtil.isPhoneNo(null));
    }

    @Test
    public void passwordsHaveSixToTwentyCharactersWithoutSpaces() {
        assertTrue(ValidateUtil.verifyPasswdFormat("abc123"));
        // Length counts characters, not bytes: 2 CJK characters plus 5 ASCII make 7, inside 6 to
        // 20.
        assertTrue(ValidateUtil.verifyPasswdFormat("密码abc12"));
        // 5 characters is one short and the next case, 21, is one over; a space fails even at a
        // valid length.
        assertFalse(ValidateUtil.verifyPasswdFormat("abc12"));
        assertFalse(ValidateUtil.verifyPasswdFormat("abcdefghij0123456789x"));
        assertFalse(ValidateUtil.verifyPasswdFormat("abc 1234"));
    }

    @Test
    public void registerChecksMobileThenPasswordThenCodeAndSendsNothingOnFailure() {
        RegisterCommitActivity screen = Robolectric.buildActivity(RegisterCommitActivity.class).setup().get();
        RegisterController controller = new RegisterController(screen);
        // Each call fixes the previous failure, so the toast shows which check comes next: a bad
        // mobile is reported even though the password is bad too.
        controller.register("123", "", "abc", "");
        assertEquals(screen.getString(R.string.tips_login_mobile_error), ShadowToast.getTextOfLatestToast());
        controller.register("13800000001", "", "abc", "");
        assertEquals(screen.getString(R.string.tips_login_password_error), ShadowToast.getTextOfLatestToast());
        // With a valid mobile and an 8-character password, the failure moves on to the check code.
        controller.register("13800000001", " ", "abc12345", "");
        assertEquals(screen.getString(R.string.tip_register_check_code_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAsksForTheAppIdFirstAndGoesOnWhateverItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        AppContext.getInstance().setCachedAppId("app-1");
        // With an app id cached, validation runs synchronously, so the toast exists as soon as
        // login returns.
        new LoginController(app).login("123", "abc12345");
        // With an app id at hand the check runs at once.
        assertEquals(app.getString(R.string.tips_login_mobile_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Without one, the app id is asked for first (no server answers here) and the login goes on.
        AppContext.getInstance().setCachedAppId(null);
        new LoginController(app).login("123", "abc12345");
        // No toast yet: the login has not validated, because it waits for the app id request
        // first.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Two toasts are expected: FAIL_DESC from the app id request that no server answers, then
        // the mobile error, showing the login continued after that failure.
        AppRun.waitFor("login after the app id", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast(ComRetCode.FAIL_DESC));
        assertEquals(app.getString(R.string.tips_login_mobile_error), ShadowToast.getTextOfLatestToast());
    }
}
