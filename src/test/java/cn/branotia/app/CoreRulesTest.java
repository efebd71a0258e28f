/*
 * Checks three contracts the app's start depends on, under a plain Application. Parameters
 * encrypted by EncryptUtil must decrypt on the stub server's side only with the same key. JSON
 * replies must unpack through CommonResult and ConstantsResult. AppContext must reread what it
 * persisted.
 */
package cn.branotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.branotia.base.context.AppContext;
import cn.branotia.core.base.constants.ConstantsResult;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.EncryptUtil;
import cn.branotia.core.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CoreApi;

/** The rules the start rests on: request encryption, the reply envelope, persisted state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreRulesTest {

    @Test
    public void encryptedParametersDecryptOnTheServerWithTheIssuedKey() throws Exception {
        // The password mixes CJK and ASCII characters, so the round trip must keep multi-byte text
        // intact.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("username", "008613800000001");
        params.put("password", "密码abc12");
        String cipher = EncryptUtil.encryptParameters("issued-key", params);

        Map<String, String> decrypted = CoreApi.decrypt("issued-key", cipher);
        assertEquals("008613800000001", decrypted.get("username"));
        assertEquals("密码abc12", decrypted.get("password"));
        // A different key must fail with BadPaddingException rather than yield garbage. Any other
        // exception type escapes and fails the test, and a successful decrypt reaches the
        // AssertionError.
        try {
            CoreApi.decrypt("another-key", cipher);
            throw new AssertionError("decrypted with the wrong key");
        } catch (javax.crypto.BadPaddingException expected) {
            // the key matters
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyEnvelopeGivesRetPagedListsAndTopLevelKeys() {
        // getRet with a collection class and an element class reads the "ret" array as a typed
        // list, while getRet with a key reads any other top-level field of the same reply.
        CommonResult page = JsonUtil.getInstance().deserialize("{\"retCode\":200,\"ret\":[{\"userId\":7,\"name\":\"王五\"}],"
                + "\"paginator\":{\"page\":2,\"limit\":10,\"totalCount\":31},\"notice\":\"已报名\"}", CommonResult.class);
        assertTrue(page.success());
        List<User> users = (List<User>) page.getRet(ArrayList.class, User.class);
        assertEquals("王五", users.get(0).getName());
        Paginator paginator = page.getRet("paginator", Paginator.class);
        assertEquals(2, paginator.getPage());
        // Total pages come from totalCount and limit rounded up: 31 items at 10 per page are 3
        // full pages plus 1 item, so 4.
        assertEquals(4, paginator.getTotalPages());
        assertEquals("已报名", page.getRet("notice", String.class));

        CommonResult failed = JsonUtil.getInstance().deserialize("{\"retCode\":213,\"retDesc\":\"用户名或密码错误。\"}",
                CommonResult.class);
        assertFalse(failed.success());
        // A non-200 retCode makes success() false, and getRet on a reply without "ret" must give
        // null rather than throw.
        assertNull(failed.getRet(User.class));

        ConstantsResult constants = JsonUtil.getInstance().deserialize(
                "{\"retCode\":200,\"tagsMap\":{\"11\":{\"tagsId\":11,\"type\":1,\"name\":\"北京\"}}}", ConstantsResult.class);
        // The tagsMap keys arrive as JSON strings but are looked up by Long, so "11" must become
        // 11L.
        assertEquals("北京", constants.getTagsMap().get(11L).getName());
        // Malformed input yields null instead of an exception, so callers of deserialize have to
        // handle null.
        assertNull(JsonUtil.getInstance().deserialize("not json", CommonResult.class));
    }

    @Test
    public void appContextKeepsTokenAppIdAndUserAcrossStarts() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext appContext = AppContext.getInstance();
        appContext.setContext(context);
        User user = new User();
        user.setUserId(1001L);
        user.setName("张三");
        appContext.setUser(user);
        appContext.setCachedLoginToken("token-1");
        appContext.setCachedAppId("app-1");

        // What a later process finds: its preferences, read back by initialPreference.
        context.getSharedPreferences("app_context", Context.MODE_PRIVATE).edit().putString("token", "token-2").commit();
        appContext.initialPreference(null);
        // The token is the one written straight into the preferences, so initialPreference must
        // reread storage rather than keep the in-memory value; the app id, not overwritten,
        // survives as set.
        assertEquals("token-2", appContext.getCachedLoginToken());
        assertEquals("app-1", appContext.getCachedAppId());
        assertEquals("张三", appContext.getUser().getName());
        assertTrue(appContext.isLogin());

        // Clearing the user must end the logged-in state even though the token stays cached.
        appContext.setUser(null);
        appContext.initialPreference(null);
        assertFalse(appContext.isLogin());
    }
}
