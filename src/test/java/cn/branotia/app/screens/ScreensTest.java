/*
 * Launches every activity the app's manifest declares, as the logged-in user, and gathers every
 * failure instead of stopping at the first. Each intent gets the extras that putCallersExtras
 * gives for that screen's simple class name; screens not listed get a bare intent. A screen counts
 * as failed when building it throws or when its content view has no children. One assertion at the
 * end compares the joined failure list with an empty string, so the failure message names every
 * broken screen at once.
 */
package cn.branotia.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Every screen of the manifest opens, logged in, from the intent its caller builds, with its layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ScreensTest {

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        // Screens are opened only after login, since the test runs logged in.
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // Activities are read from the installed package's manifest through the package manager
        // with GET_ACTIVITIES.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("cn.branotia.app", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            // An explicit intent naming the class, as a caller inside the app would build it.
            Intent intent = new Intent().setClassName("cn.branotia.app", info.name);
            // The simple name is taken after the last dot, for example "a.b.JobDetailActivity"
            // becomes "JobDetailActivity".
            putCallersExtras(info.name.substring(info.name.lastIndexOf('.') + 1), intent);
            try {
                // setup() takes the screen through its usual start-up calls, so errors in any of
                // them are caught below.
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent)
                        .setup().get();
                View content = screen.findViewById(android.R.id.content);
                // A failed assertion here is also a Throwable, so it is recorded below instead of
                // ending the loop.
                assertNotNull(info.name, content);
                // CircleShareActivity's code sets no content view of its own.
                if (((ViewGroup) content).getChildCount() == 0 && !info.name.endsWith("CircleShareActivity")) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing with "" makes the assertion message the list of failures, one per line.
        assertEquals("", String.join("\n", failed));
    }

    /** The extras each screen's callers put on its intent. */
    private static void putCallersExtras(String screen, Intent intent) {
        // Keys and value types differ per screen (long, int or String), so each case keeps its own
        // literal.
        switch (screen) {
            case "JobDetailActivity":
                intent.putExtra("variable_job_id", 1L);
                break;
            case "CompanyHomeActivity":
            case "CompanyJobsActivity":
                intent.putExtra("variable_company_id", "1");
                break;
            case "SelectorActivity":
            case "SearchActivity":
                intent.putExtra("variable_selector", 1L);
                break;
            case "ActivityDetailActivity":
            case "TicketDetailActivity":
                intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, 1L);
                break;
            case "ActivityEnrollActivity":
                // The activity is passed as a JSON string, with an empty ticket field list.
                intent.putExtra(IntentUtils.DATA_ACTIVITY, "{\"activityId\":1,\"name\":\"宣讲会\",\"ticketFieldList\":[]}");
                break;
            case "RegisterCommitActivity":
                intent.putExtra("variable_register_mobile", "13800000009");
                break;
            case "ForgetPasswordCommitActivity":
                intent.putExtra("variable_forget_password_mobile", "13800000001");
                break;
            case "WebViewActivity":
                intent.putExtra("url", "http://www.appsite.example/about.html");
                break;
            case "CircleImageCropActivity":
                intent.putExtra("imageMethod", 1);
                break;
            case "TweetDetailActivity":
                intent.putExtra("tweet_id", 1);
                break;
            case "TweetListInBoardActivity":
                intent.putExtra(IntentUtils.DATA_BOARD_ID, 1);
                break;
            case "TweetListInTopicActivity":
                intent.putExtra("data_topic_id", 1);
                break;
            case "YourCircleActivity":
                intent.putExtra("user_nick_name", "李四");
                intent.putExtra("user_id", 1002);
                break;
            case "UserHomeActivity":
            case "FollowerActivity":
            case "UserLiveListActivity":
                intent.putExtra(IntentUtils.DATA_USER_ID, 1002);
                break;
            case "MessageListActivity":
                intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE, "comment");
                break;
            case "PostImagesViewActivity":
                // The tweet is passed as a JSON string holding one image.
                intent.putExtra("post", "{\"tweetId\":1,\"imageList\":[{\"originalUrl\":\"http://www.circle.example/img/1.png\"}]}");
                break;
            case "WatchLiveActivity":
                intent.putExtra("data_live_id", 1L);
                break;
            // Any other screen opens from a bare intent.
            default:
                break;
        }
    }
}
