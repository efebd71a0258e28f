/*
 * Runs an update from start to end. The server's android release is raised to 2.1.6, above the
 * installed 2.1.5, and external storage is mounted. The settings screen is opened directly from an
 * explicit intent. The version check shows the update dialog, and its positive button starts the
 * download under notification id 16010. Once the installer intent arrives, the test checks its
 * action, type, content Uri and read grant. It reads the file back through the content resolver
 * and checks the final notification.
 */
package cn.branotia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.base.widget.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SettingsApi;

/**
 * A newer build on the server: Settings' check offers it, and "download" fetches the file the
 * answer names with a progress notification, then offers the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Test
    public void newerBuildIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // A release above the installed 2.1.5 makes the check offer an update.
        SettingsApi.releases.get("android").put("version", "2.1.6");
        // Storage must be mounted; without it the downloader opens the link in a browser instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        setting.findViewById(R.id.check_version_button).performClick();
        // The check answers asynchronously, so the test waits until the latest dialog is the
        // update dialog.
        AppRun.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("修复已知问题，提升稳定性。"));

        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is posted as soon as the button is tapped.
        assertTrue(shadowOf(notifications).getNotification(16010) != null);
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] installer = new Intent[1];
        AppRun.waitFor("installer", () -> (installer[0] = shadowOf(setting).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // the installer, another app, reads the file through the app's provider: no file:// Uri leaves the app
        assertEquals("content", installer[0].getData().getScheme());
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] file = app.getContentResolver().openInputStream(installer[0].getData()).readAllBytes();
        // 204800 bytes, that is 200 × 1024.
        assertEquals(204800, file.length);
        // Each byte is its index mod 251; for the last index, 204799 % 251 = 234, which as a
        // signed byte is -22, so a short or shifted file fails here.
        assertEquals((byte) (204799 % 251), file[204799]);
        Notification done = shadowOf(notifications).getNotification(16010);
        // Applying the notification's RemoteViews inflates its layout so the views can be read.
        View bar = done.contentView.apply(app, new FrameLayout(app));
        assertEquals("下载完成,点击安装", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        // Once the download is done, the cancel button is hidden.
        assertEquals(View.GONE, bar.findViewById(R.id.btn_cancel).getVisibility());
        assertFalse(shadowOf(done.contentIntent).isCanceled());
        // Tapping the finished notification opens the same content Uri as the installer intent.
        assertEquals(installer[0].getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
    }
}
