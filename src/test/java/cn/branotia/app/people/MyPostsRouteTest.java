/*
 * Starts logged out under the default application and opens the circleMyPosts route, which must
 * start the login screen first. After the phone number and password are filled in and login is
 * tapped, the test polls the last started intent until it names the user page. It then checks that
 * the tab from the route survived the login, and that the circle config now holds user id 1001.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.ui.activities.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5's circleMyPosts route as the code gives it: logged out, it logs in first, then opens the user page with the tab. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsRouteTest {

    @Test
    public void routeLogsInFirstThenOpensThePostsPage() throws Exception {
        Intent login = People.route("lanchou://circleMyPosts?tab=1");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = People.open(login);
        ((TextView) screen.findViewById(R.id.login_mobile_edit)).setText("13800000001");
        ((TextView) screen.findViewById(R.id.login_password_edit)).setText("abc12345");
        screen.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it saw for the asserts below. Any
        // other started screen fails the class check, and the wait goes on.
        AppRun.waitFor("posts page", () -> (next[0] = AppRun.started()) != null
                && UserHomeActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // A default of 0 means a dropped tab extra fails, since the route asked for tab 1.
        assertEquals(1, next[0].getIntExtra("tab", 0));
        assertEquals(1001, CircleConfig.getInstance().getUserInfo().getUserId());
    }
}
