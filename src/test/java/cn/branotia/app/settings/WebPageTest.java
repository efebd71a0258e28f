/*
 * Waits for login, then clicks the about, contact and terms rows of SettingActivity in turn. For
 * each row it builds WebViewActivity from the intent the click started and checks that the loaded
 * URL carries the page name and the seed token. It then fetches that same URL from the stub
 * server, cuts out the page title and hands it to the screen's WebChromeClient. Last, it checks
 * that the screen shows the title. Only the first page is screenshotted.
 */
package cn.branotia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.webview.WebViewActivity;
import cn.branotia.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The about, contact and terms rows of Settings open their pages through the UI bus
 * (HostUIRouter) in WebViewActivity, with the login token added; the stub server serves each page.
 * Robolectric's WebView renders nothing, so the test reads the page itself and hands its title to
 * the screen's WebChromeClient as a WebView would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    @Test
    public void settingsRowsOpenTheirPagesWithTheToken() throws Exception {
        // The expected URLs carry the login token, so nothing is clicked until AppContext reports
        // a login.
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        // rows, pages and titles are parallel arrays read at the same index i. A new row needs an
        // entry in all three.
        int[] rows = {R.id.about_button, R.id.contact_button, R.id.protocal_button};
        String[] pages = {"about", "contact", "protocal"};
        String[] titles = {"关于我们", "联系我们", "用户协议"};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            Intent started = AppRun.started();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
            WebView view = (WebView) web.findViewById(R.id.web_view);
            String url = shadowOf(view).getLastLoadedUrl();
            assertEquals("http://www.appsite.example/" + pages[i] + ".html?token=seed-token-1001", url);

            InputStream in = new URL(url).openStream();
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            // (?s) lets the dot cross line breaks, so the replacement keeps only the text between
            // the title tags. A page without a title tag comes back whole and fails the next
            // assert.
            String title = page.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
            assertEquals(titles[i], title);
            // This calls the title callback by hand, as a real WebView would after loading, so the
            // screen's title handling runs.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
            assertTrue(AppRun.texts(web.getWindow().getDecorView()).contains(titles[i]));
            // Only the about page, at i == 0, gets the pause and the screenshot.
            if (i == 0) {
                AppRun.waitFor("layout", () -> true);
                AppRun.screenshot(web, new File("target/webpage.png"));
            }
        }
    }
}
