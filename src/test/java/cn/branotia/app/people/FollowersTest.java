package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.community.model.Following;
import cn.branotia.community.ui.activities.FollowerActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 2: followers and following from the own page's counts: pages, refresh, follow and unfollow from a row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowersTest {

    @Test
    public void followerListPagesRefreshesAndFollowsFromARow() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        UserHomeActivity home = People.open(People.route("lanchou://userHome?userId=1001"));
        AppRun.waitFor("counts", () -> AppRun.texts(home.getWindow().getDecorView()).contains("粉丝: 12"));

        home.findViewById(R.id.TV_my_circle_whole_follower).performClick();
        FollowerActivity followers = People.open(shadowOf(home).getNextStartedActivity());
        ListView rows = People.rows(followers);
        AppRun.waitFor("first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        AppRun.screenshot(followers, new File("target/followers.png"));
        String screen = AppRun.texts(followers.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("返回\n粉丝\n") && screen.contains("Amy\n何五\n"));

        // follow the newest follower back from the row, then unfollow after the confirm popup
        rows.getChildAt(0).findViewById(R.id.Btn_following).performClick();
        People.waitToast("关注成功");
        assertTrue(People.call("user/info.html?userId=1014", "seed-token-1001").contains("\"followState\":2"));
        rows.getChildAt(0).findViewById(R.id.Btn_following).performClick();
        People.tapInPopup(R.id.btn_follow_confirm_confirm);
        People.waitToast("已取消关注");
        assertTrue(People.call("user/info.html?userId=1014", "seed-token-1001").contains("\"followState\":0"));

        rows.setSelection(9);
        AppRun.waitFor("second page", () -> rows.getAdapter().getCount() == 12);
        assertEquals("李四", ((Following) rows.getAdapter().getItem(11)).getNickName());
        ((RefreshableListView) followers.findViewById(R.id.refresh_list)).refresh();
        AppRun.waitFor("refreshed", () -> rows.getAdapter().getCount() == 10);

        home.findViewById(R.id.TV_my_circle_whole_following).performClick();
        FollowerActivity following = People.open(shadowOf(home).getNextStartedActivity());
        AppRun.waitFor("following", () -> AppRun.texts(People.rows(following)).equals("赵六\n王五\n李四\n"));
    }
}
