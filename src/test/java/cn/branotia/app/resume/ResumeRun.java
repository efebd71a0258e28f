package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.SelectorView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the résumé tests share: the way in from the Mine tab and the user's hand on the form fields. */
final class ResumeRun {

    private ResumeRun() {
    }

    /** Logs in, opens the Mine tab and taps the résumé row; the detail screen once it shows the résumé. */
    static ResumeDetailActivity openDetail() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppRun.waitFor("mine tab", () -> main.findViewById(R.id.mine_resume_area) != null);
        main.findViewById(R.id.mine_resume_area).performClick();
        ResumeDetailActivity detail = next(main, ResumeDetailActivity.class);
        AppRun.waitFor("résumé", () -> detail.findViewById(R.id.resume_detail_area).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The screen that from started last, started as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Back from a child of the detail screen (any result redraws it). */
    static void backTo(Activity parent, Activity child) {
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, Activity.RESULT_OK, null);
    }

    static void type(Activity screen, int fieldId, String text) {
        ((EditText) screen.findViewById(fieldId).findViewById(R.id.common_form_edit)).setText(text);
    }

    /** Taps a select field, picks the row at index in its picker and confirms. */
    static void pick(Activity screen, int fieldId, int index) {
        screen.findViewById(fieldId).findViewById(R.id.common_form_value).performClick();
        SelectorView picker = (SelectorView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
        picker.performItemClick(null, index, index);
        picker.getRootView().findViewById(R.id.ok).performClick();
    }

    /** Taps a date field and sets the date in its picker (month from 1). */
    static void date(Activity screen, int fieldId, int year, int month, int day) {
        screen.findViewById(fieldId).findViewById(R.id.common_form_value).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(Activity screen, int headBarId) {
        screen.findViewById(headBarId).findViewById(R.id.head_bar_right_btn).performClick();
    }
}
