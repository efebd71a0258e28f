/*
 * Covers one registration, from the mobile screen to a logged-in user, using the SMS codes the
 * stub keeps under the mobile plus "|register". The first code is saved so the test can tell when
 * the resend has replaced it. The countdown runs on the main looper, so idling that looper past a
 * minute brings the send button back without waiting in real time. The final checks read the new
 * account from stub state, compare it with the logged-in user, and expect the used code to have
 * been removed.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.RegisterActivity;
import cn.branotia.app.activity.user.RegisterCommitActivity;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.core.base.constants.ConstantsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

/**
 * Job 3: register. The SMS code is sent to the mobile, the second screen takes the code, a
 * password and an invite code; a wrong code is refused; the resend waits out its countdown and
 * stays on the same screen; the new user ends logged in and is asked for base info.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    @Test
    public void sendsTheCodeRegistersAndLogsTheNewUserIn() throws Exception {
        AppRun.waitFor("country codes", () -> !ConstantsManager.getTagsList(13L).isEmpty());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Steps.type(register, R.id.register_mobile_edit, "13700000007");
        register.findViewById(R.id.register_button).performClick();
        Intent next = Steps.waitForStarted(register);
        assertEquals(RegisterCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000007", next.getStringExtra("variable_register_mobile"));
        Map<String, String> codes = StubServer.state().smsCodes;
        // Read right after the first screen moved on, this is the code the first send stored.
        String firstCode = codes.get("13700000007|register");

        RegisterCommitActivity commit = Robolectric.buildActivity(RegisterCommitActivity.class, next).setup().get();
        TextView countdown = (TextView) commit.findViewById(R.id.register_send_sms_text);
        // As soon as the screen opens, the countdown reads 59 seconds and the send area is not
        // clickable, so a second send cannot start at once.
        assertEquals("59秒后重新发送", countdown.getText().toString());
        assertFalse(commit.findViewById(R.id.register_send_sms_area).isClickable());
        Steps.screenshot(commit, "register");

        // The x prefix makes a code that cannot match. The server's refusal toast shows the code
        // is actually checked.
        Steps.type(commit, R.id.register_check_code_edit, "x" + firstCode);
        Steps.type(commit, R.id.register_password_edit, "spring22");
        commit.findViewById(R.id.register_button).performClick();
        AppRun.waitForToast("您填写的短信验证码错误，请重新填写");

        // Idling 61 seconds on the main looper runs out a countdown that began at 59, with margin
        // to spare. The text then returns to the send label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", countdown.getText().toString());
        commit.findViewById(R.id.register_send_sms_area).performClick();
        // The resend is done once the stored code differs from the first one.
        AppRun.waitFor("second code", () -> !firstCode.equals(codes.get("13700000007|register")));
        assertEquals("59秒后重新发送", countdown.getText().toString());
        // The resend leaves the user on this screen, so no activity may have been started.
        assertNull(shadowOf(commit).getNextStartedActivity());

        Steps.type(commit, R.id.register_check_code_edit, codes.get("13700000007|register"));
        // 1001 is typed as the invite code and is expected back as the string "1001".
        Steps.type(commit, R.id.register_invite_code_edit, "1001");
        commit.findViewById(R.id.register_button).performClick();
        AppRun.waitFor("registered", () -> AppContext.getInstance().isLogin());

        Map<String, Object> account = StubServer.state().userByMobile("13700000007");
        assertEquals("spring22", account.get("password"));
        assertEquals("1001", account.get("inviteCode"));
        assertEquals(((Number) account.get("userId")).longValue(), AppContext.getInstance().getUser().getUserId().longValue());
        // A successful registration removes the used code from the stub's map.
        assertNull(codes.get("13700000007|register"));
        // The new user has no base info, so the commit screen starts the base-info screen and
        // finishes itself.
        assertEquals(UserBaseInfoActivity.class.getName(),
                shadowOf(commit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(commit.isFinishing());
    }
}
