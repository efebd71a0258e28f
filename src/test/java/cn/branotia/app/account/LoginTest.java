/*
 * Runs one login screen through the app-id handshake, three refused submits and an overseas login,
 * all against the stub server. A RegisterActivity is built next to it so the end can show that a
 * successful login closes both screens. Before the first submit no app id is cached. The first
 * submit caches the id and the key the stub issued for it. A user with a UK number is seeded into
 * stub state so the overseas path has an account to match. After success, the token, the circle
 * user and the IM user are all checked against user 1101.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.activity.user.RegisterActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.SelectorView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.im.helper.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

/**
 * Job 1: log in with a mobile (or an overseas number picked through the country flag) and a
 * password. The app id comes first; wrong input shows its message; success stores the user, sets
 * the circle user, asks IM to log in and closes the open auth screens (RegisterTest: a user
 * without base info is sent to fill it in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @Test
    @SuppressWarnings("unchecked")
    public void logsInAfterTheAppIdHandshakeWithMessagesForWrongInput() throws Exception {
        AppRun.waitFor("country codes", () -> !ConstantsManager.getTagsList(13L).isEmpty());
        // The stored mobile is 0044 followed by the local digits. The login below types only
        // 7700900123 after picking +44, so it succeeds only if the app builds this form from the
        // picked code and the typed digits.
        StubServer.state().users.put(1101L, StubServer.JSON.readValue("{\"userId\":1101,\"mobile\":\"00447700900123\","
                + "\"password\":\"london99\",\"nickName\":\"Tom\",\"baseInfo\":{\"name\":\"Tom\"}}", Map.class));
        assertNull(AppContext.getInstance().getCachedAppId());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The seven-digit mobile is refused by the app's own check. This first submit is still the
        // one that fetches the app id, as the next assertions show.
        submit(login, "1380000", "abc12345");
        AppRun.waitForToast(login.getString(R.string.tips_login_mobile_error));
        String appId = AppContext.getInstance().getCachedAppId();
        assertNotNull(appId);
        // The cached key must be the exact key the stub issued for that app id.
        assertEquals(StubServer.state().appKeys.get(appId), AppContext.getInstance().getCachedAppKey());

        // A three-character password fails the local check. A well-formed but wrong password
        // reaches the server and shows the server's message.
        submit(login, "13800000001", "abc");
        AppRun.waitForToast(login.getString(R.string.tips_login_password_error));
        submit(login, "13800000001", "wrong-pass");
        AppRun.waitForToast("用户名或密码错误。");

        login.findViewById(R.id.login_to_oversea_login).performClick();
        // Overseas mode hides the mobile icon. The flag clicked next opens the country picker.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_mobile_icon).getVisibility());
        login.findViewById(R.id.login_oversea_flag).performClick();
        SelectorView picker = (SelectorView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
        // Item 2 of the picker reads name, colon and dial code. Picking position 2 and pressing ok
        // selects +44.
        assertEquals("英国: +44", picker.getAdapter().getItem(2).toString());
        picker.performItemClick(null, 2, 2);
        picker.getRootView().findViewById(R.id.ok).performClick();
        ImageView flag = (ImageView) login.findViewById(R.id.login_oversea_flag);
        // The flag picture loads after the pick, so the screenshot waits until it is drawn.
        Steps.waitForPicture("flag", flag);
        Steps.screenshot(login, "login");
        submit(login, "7700900123", "london99");
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());

        assertEquals(Long.valueOf(1101), AppContext.getInstance().getUser().getUserId());
        String token = AppContext.getInstance().getCachedLoginToken();
        // The cached token must be one the stub maps to user 1101, so the token and the user
        // agree.
        assertEquals(Long.valueOf(1101), StubServer.state().tokens.get(token));
        assertEquals(1101, CircleConfig.getInstance().getUserInfo().getUserId());
        // The circle user's login id is the app id from the handshake, not the mobile.
        assertEquals(appId, CircleConfig.getInstance().getUserInfo().getLoginId());
        // The IM login completes later, so the test waits for it. IM reports its login user id as
        // the user id in string form.
        AppRun.waitFor("IM login", () -> "1101".equals(
                LoginHelper.getInstance().getIMKit().getIMCore().getLoginUserId()));
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
    }

    /**
     * Overwrites both fields and clicks login, so each call replaces whatever the previous call
     * left in the fields.
     */
    private static void submit(Activity login, String mobile, String password) {
        Steps.type(login, R.id.login_mobile_edit, mobile);
        Steps.type(login, R.id.login_password_edit, password);
        login.findViewById(R.id.login_button).performClick();
    }
}
