/*
 * Tests the update and link rules directly against VersionController, Version, APKDownloader and
 * UrlTool, using a plain Activity and no login. answer builds the version reply the server would
 * send and puts the showResult and checkBuild flags in its controller variables. It passes the
 * reply to a new controller's complete under "checkVersion" and runs the main looper, so any
 * dialog or toast shows at once. Only the cancel test starts the stub server; it holds the
 * download back behind a latch so the cancel button can act before the download ends.
 */
package cn.branotia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.base.APKDownloader;
import cn.branotia.app.controller.common.VersionController;
import cn.branotia.app.utils.UrlTool;
import cn.branotia.base.context.AppContext;
import cn.branotia.core.common.model.Version;
import cn.branotia.core.common.model.VersionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The rules the version check, the update download and the web links rest on (installed version 2.1.5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateRulesTest {

    /**
     * The same link goes to the reply and to the downloader; its path is the route the cancel test
     * holds back.
     */
    private static final String URL = "http://www.jobs.example/download/lanchou-android.apk";

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void answer(String minimum, String latest, String description, boolean showResult, boolean checkBuild) {
        VersionResponse response = new VersionResponse();
        response.setRetCode(200);
        response.setMinorVersion(minimum);
        response.setVersion(latest);
        response.setDescription(description);
        response.setDownloadUrl(URL);
        // The flags travel with the reply: showResult asks for a result even when nothing changes,
        // and checkBuild decides whether the build segment counts.
        response.getControllerVariables().put("showResult", showResult);
        response.getControllerVariables().put("checkBuild", checkBuild);
        new VersionController(activity).complete(response, "checkVersion");
        // Runs the work posted to the main thread, so the dialog or toast exists before the
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void versionsCompareBySegmentsAsNumbersAndTheBuildOnlyWhenAsked() {
        // Segments compare as numbers: 10 > 9, so 2.10 is newer than 2.9.9, although a string
        // comparison would say otherwise.
        assertTrue(Version.CompareVersion(new Version("2.10"), new Version("2.9.9"), true) > 0);
        // A missing segment equals 0.
        assertEquals(0, Version.CompareVersion(new Version("2.1"), new Version("2.1.0"), true));
        // With false, the difference in the third segment is not counted.
        assertEquals(0, Version.CompareVersion(new Version("2.1.6"), new Version("2.1.5"), false));
        assertTrue(Version.CompareVersion(new Version("2.1.6"), new Version("2.1.5"), true) > 0);
    }

    @Test
    public void belowTheMinimumTheDialogCannotBeCancelledAndLeavesOtherScreensOpen() throws Exception {
        // A minimum of 2.2.0 is above the installed 2.1.5, so the dialog shows even though
        // showResult is false.
        answer("2.2.0", "2.2.0", "", false, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Tapping the negative button leaves the activity open.
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewerBuildIsOfferedOnlyWhenTheBuildCounts() throws Exception {
        // With checkBuild true, 2.1.6 is newer than 2.1.5, so the dialog is offered.
        answer("2.0.0", "2.1.6", "", true, true);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本：2.1.6。"));
        answer("2.0.0", "2.1.6", "", true, false);
        // With checkBuild false the versions compare equal, so no second dialog is shown and
        // showResult gives the toast instead.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upToDateSaysSoOnlyWhenAsked() throws Exception {
        // Up to date with showResult false: nothing is shown at all.
        answer("2.0.0", "2.1.5", "", false, true);
        assertEquals(0, ShadowToast.shownToastCount());
        answer("2.0.0", "2.1.5", "", true, true);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Being up to date never opens a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutStorageTheDownloadOpensTheLink() {
        // Without mounted storage, the download opens the link in a browser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new APKDownloader(activity, URL).download();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
    }

    @Test
    public void theNotificationsCancelButtonStopsTheDownload() throws Exception {
        // Only this test reaches the network, so only it starts the stub server.
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // the file is held back until the button has been pressed, so the download can't end first
        String path = "/download/lanchou-android.apk";
        // The original endpoint is kept so the held-back route can still serve the real file.
        StubServer.Endpoint file = StubServer.endpoint(path);
        CountDownLatch pressed = new CountDownLatch(1);
        StubServer.route(path, r -> {
            // Waits at most 5 seconds for the press, then serves the file anyway.
            pressed.await(5, TimeUnit.SECONDS);
            return file.handle(r);
        });
        new APKDownloader(activity, URL).download();
        // The cancel button is found in a view tree built by applying the notification's
        // RemoteViews.
        shadowOf(notifications).getNotification(16010).contentView.apply(activity, new FrameLayout(activity))
                .findViewById(R.id.btn_cancel).performClick();
        AppRun.waitFor("cancel", () -> shadowOf(notifications).getNotification(16010) == null);
        // Releases the held file only after cancelling.
        pressed.countDown();
        // Gives a download that was not stopped 1.5 seconds to finish and start the installer.
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitFor("the download's end", () -> System.currentTimeMillis() > end);
        // No installer was started and no notification came back, so the download stopped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(notifications).getNotification(16010));
    }

    @Test
    public void webLinksCarryTheLoginTokenWhenThereIsOne() {
        AppContext.getInstance().setCachedLoginToken(null);
        // With no token, the link comes back unchanged.
        assertEquals("http://www.appsite.example/about.html", UrlTool.addToken("http://www.appsite.example/about.html"));
        AppContext.getInstance().setCachedLoginToken("t1");
        // The link already has a query, so the token is added with "&".
        assertEquals("http://www.jobs.example/page.html?a=1&token=t1", UrlTool.addToken("http://www.jobs.example/page.html?a=1"));
        // Cleared again so no token stays on the shared AppContext instance.
        AppContext.getInstance().setCachedLoginToken(null);
    }
}
