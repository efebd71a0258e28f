/*
 * Takes a logged-in user from event 1's page through the enrolment form and back. The detail
 * screen starts the form for a result with ticket type 11; the test builds the form from that
 * recorded intent, since Robolectric does not launch it. The form has nine fields, and a submit
 * with an empty name shows the required-field toast. The filled form creates a ticket that
 * EventApi.instance stores with its values. A result fed back to the detail then makes it reload
 * and show the enrolled state.
 */
package cn.branotia.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.app.activity.ActivityEnrollActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.base.widget.SelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubserver.EventApi;

/** Enrolling from an event's page: the form of its ticket fields, the required check, the notice, the reload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnrollTest {

    @Test
    @SuppressWarnings("unchecked")
    public void enrolFillsTheFormAndTheEventShowsEnrolled() throws Exception {
        // The detail screen loads for the logged-in user, so login must finish first.
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class);
        intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, 1L);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        // Both the label and the visibility are checked, because the enrol button shows its text
        // only in the not-yet-enrolled state.
        AppRun.waitFor("event 1", () -> "立即报名".equals(text(detail, R.id.activity_enroll_button))
                && detail.findViewById(R.id.activity_enroll_button).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.activity_enroll_button).performClick();
        // The enrol button starts the form for a result, so the record must carry
        // REQUEST_CODE_ENROLL and event 1's ticket type id 11.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ActivityDetailActivity.REQUEST_CODE_ENROLL, started.requestCode);
        assertEquals(11L, started.intent.getLongExtra(IntentUtils.DATA_TICKET_TYPE_ID, 0));

        // The form is built from the same intent the detail started, so it receives the ticket
        // type chosen there.
        ActivityEnrollActivity enroll = Robolectric.buildActivity(ActivityEnrollActivity.class, started.intent).setup().get();
        ViewGroup form = (ViewGroup) enroll.findViewById(R.id.activity_enroll_form);
        assertEquals(9, form.getChildCount());
        AppRun.screenshot(enroll, new File("target/enroll.png"));

        // head_bar_right_btn submits the form; with nothing entered, the name field is the first
        // to fail.
        enroll.findViewById(R.id.head_bar_right_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((CommonTextEdit) form.getChildAt(0)).setText("张三");
        ((CommonTextEdit) form.getChildAt(1)).setText("13800000001");
        // the choice list of 学历: pick its second entry
        form.getChildAt(5).performClick();
        // Selection 1 is the wheel's second entry, which the ticket later stores as 硕士.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SelectorView) picker.findViewById(R.id.wheel)).setSelection(1);
        picker.findViewById(R.id.ok).performClick();
        // check boxes of 感兴趣的话题: the first and the third
        ViewGroup boxes = (ViewGroup) form.getChildAt(6).findViewById(R.id.common_form_choices);
        // Checking the first and third boxes gives the joined value "简历,实习" in the ticket.
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        // 在校生 "否" hides the required 学校
        assertEquals(View.VISIBLE, form.getChildAt(8).getVisibility());
        // The right radio button picks "否", which hides child 8, the required school field, so it
        // is not checked and is stored as "".
        form.getChildAt(7).findViewById(R.id.widget_common_radio_right_button).performClick();
        assertEquals(View.GONE, form.getChildAt(8).getVisibility());

        enroll.findViewById(R.id.head_bar_right_btn).performClick();
        // The form finishes itself only after the enrolment succeeds.
        AppRun.waitFor("enrolled", enroll::isFinishing);
        assertEquals("报名成功，门票已放入我的活动", ShadowToast.getTextOfLatestToast());
        // The new ticket is the last one in the list; graduate was never touched, so "2027-07" is
        // the value the form held when it loaded.
        Map<String, Object> ticket = EventApi.instance.tickets.get(EventApi.instance.tickets.size() - 1);
        assertEquals(1001, ((Number) ticket.get("userId")).intValue());
        assertEquals(4, ticket.get("status"));
        Map<String, Object> values = (Map<String, Object>) ticket.get("values");
        assertEquals("张三", values.get("name"));
        assertEquals("2027-07", values.get("graduate"));
        assertEquals("硕士", values.get("education"));
        assertEquals("简历,实习", values.get("topics"));
        assertEquals("否", values.get("student"));
        assertEquals("", values.get("school"));

        // Even with RESULT_CANCELED the detail reloads: the enrol button goes GONE and the
        // disabled button shows 报名成功.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppRun.waitFor("reloaded as enrolled", () -> "报名成功".equals(text(detail, R.id.activity_enroll_button_disable))
                && detail.findViewById(R.id.activity_enroll_button).getVisibility() == View.GONE);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
