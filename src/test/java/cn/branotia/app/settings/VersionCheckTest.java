/*
 * Raises the stub server's Android release and its minimum to 2.2.0 before MainActivity starts,
 * then checks the forced update dialog that appears. The dialog must name the new version, say the
 * current one is no longer in use, and refuse to be cancelled; its negative button must finish the
 * activity.
 */
package cn.branotia.app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.widget.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.SettingsApi;

/** MainActivity checks the version at start: below the server's minimum, the forced dialog's cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void belowTheMinimumTheForcedDialogsCancelClosesMain() throws Exception {
        // The release map is changed in place. The check happens as the activity starts, so the
        // change must come before the activity is built.
        Map<String, Object> release = SettingsApi.releases.get("android");
        release.put("minorVersion", "2.2.0");
        release.put("version", "2.2.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog shows up only after the check has answered, so the test polls until the
        // latest dialog is the custom alert instead of reading it right after setup.
        AppRun.waitFor("forced dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = AppRun.texts(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("发现新版本：2.2.0") && text.contains("当前版本已停止使用"));
        // Not cancelable means back and outside taps cannot dismiss it, so the negative button is
        // the way out.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertTrue(main.isFinishing());
    }
}
