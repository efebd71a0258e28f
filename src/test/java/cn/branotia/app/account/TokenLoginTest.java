package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.TestApp;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2: the start logs in with the cached token from the Application; a user without base info
 * is then sent to the base-info screen, started as a new task from that context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TokenLoginTest.NoBaseInfoApp.class)
public class TokenLoginTest {

    /** An earlier session of seeded user 1002, who never filled in the base info. */
    public static class NoBaseInfoApp extends TestApp {
        @Override
        public void onCreate() {
            AppContext.getInstance().setContext(this);
            AppContext.getInstance().setCachedLoginToken("seed-token-1002");
            super.onCreate();
        }
    }

    @Test
    public void tokenLoginOfAUserWithoutBaseInfoOpensTheBaseInfoScreen() throws Exception {
        AppRun.waitFor("token login", () -> AppContext.getInstance().isLogin());
        assertEquals("李四", AppContext.getInstance().getUser().getName());
        assertEquals("seed-token-1002", AppContext.getInstance().getCachedLoginToken());

        Intent next = AppRun.started();
        assertEquals(UserBaseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        UserBaseInfoActivity baseInfo = Robolectric.buildActivity(UserBaseInfoActivity.class, next).setup().get();
        assertTrue(AppRun.texts(baseInfo.getWindow().getDecorView()).contains("基本信息"));
        assertEquals("", Steps.text(baseInfo, R.id.user_base_info_name_edit));
    }
}
