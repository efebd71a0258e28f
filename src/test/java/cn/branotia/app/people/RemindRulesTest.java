package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.branotia.app.AppRun;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.request.MsgWarningManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/** The reminder polls: they repeat each minute until stopped, count only unseen followers, and a refused token broadcasts nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemindRulesTest {

    private static final String WARNING = "cn.branotia.intent.action.CIRCLE_WARNING";
    private static final String REPLIES = "cn.branotia.intent.action.REPLYME_NUM";

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        CircleConfig.getInstance().getUserInfo().setUserId(1001L);
    }

    @Test
    public void pollRepeatsEveryMinuteUntilStopped() throws Exception {
        MsgWarningManager polls = new MsgWarningManager(RuntimeEnvironment.getApplication());
        polls.startQuery(MsgWarningManager.CIRCLE_WARNING);
        AppRun.waitFor("first", () -> People.sent(WARNING).size() == 1);
        assertEquals(1, People.sent(WARNING).get(0).getIntExtra("at", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppRun.waitFor("second", () -> People.sent(WARNING).size() == 2);
        polls.stopQuery(MsgWarningManager.CIRCLE_WARNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, People.sent(WARNING).size());
    }

    @Test
    public void newFollowersAreThoseNotSeenAndARefusedTokenBroadcastsNothing() throws Exception {
        People.call("user/follower/list.html?userId=1001", "seed-token-1001");
        People.call("user/follow.html?followedUserId=1001&followAction=1", "seed-token-1002");
        People.call("user/follow.html?followedUserId=1001&followAction=0", "seed-token-1002");
        MsgWarningManager polls = new MsgWarningManager(RuntimeEnvironment.getApplication());
        polls.startQuery(MsgWarningManager.REPLY_ME_NUM);
        AppRun.waitFor("counts", () -> People.sent(REPLIES).size() == 1);
        assertEquals(1, People.sent(REPLIES).get(0).getIntExtra(MsgWarningManager.DATA_NEW_FOLLOWER_NUM, -1));
        polls.stopAllQuery();

        AppContext.getInstance().setCachedLoginToken("expired-token");
        MsgWarningManager refused = new MsgWarningManager(RuntimeEnvironment.getApplication());
        refused.startQuery(MsgWarningManager.CIRCLE_WARNING);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(People.sent(WARNING).isEmpty());
        refused.stopAllQuery();
    }
}
