/*
 * Checks the logged-in user's favourites list, reached from the Mine tab of the main screen. The
 * test first waits until the app context reports a login. After the three favourites load newest
 * first, clicking the offline tab reloads the list with one job and moving its marker, and
 * clicking the online tab reloads it with the other two. The helper positions joins the shown
 * titles with single spaces, so one equality checks both which jobs are shown and their order.
 */
package cn.branotia.app.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.FavoriteActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** My favourites, opened from the Mine tab: newest first, with the all / online / offline tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest {

    @Test
    public void favouritesListByJobStatus() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The favourite area is looked up only after the Mine tab has built its view, so the test
        // waits for it instead of clicking at once.
        AppRun.waitFor("mine", () -> main.findViewById(R.id.mine_favorite_area) != null);
        main.findViewById(R.id.mine_favorite_area).performClick();
        Activity favorites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        View screen = favorites.getWindow().getDecorView();
        AppRun.waitFor("favourites", () -> JobRun.count(screen) == 3);
        // Three titles in this order are the newest-first order of the seeded favourites.
        assertEquals("大数据开发实习生 投资分析实习生 合规助理实习生", positions(screen));
        AppRun.screenshot(favorites, new File("target/favorites.png"));

        favorites.findViewById(R.id.favorite_status_offline).performClick();
        // Offline keeps one of the three, and the online tab later keeps the other two, so the two
        // tabs split the full list.
        AppRun.waitFor("offline", () -> JobRun.count(screen) == 1);
        assertEquals("合规助理实习生", positions(screen));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorite_status_offline_select).getVisibility());
        // The marker of the previously chosen all tab becomes invisible when offline is chosen.
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.favorite_status_all_select).getVisibility());

        favorites.findViewById(R.id.favorite_status_online).performClick();
        AppRun.waitFor("online", () -> JobRun.count(screen) == 2);
        assertEquals("大数据开发实习生 投资分析实习生", positions(screen));
    }

    /**
     * Gives an empty string when the grid shows no jobs; the loop body matches JobRun.positions.
     */
    static String positions(View screen) {
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < JobRun.count(screen); i++) {
            // The first title gets no separator, so "a b c" has no leading or trailing space.
            positions.append(i == 0 ? "" : " ").append(JobRun.job(screen, i).getPosition());
        }
        return positions.toString();
    }
}
