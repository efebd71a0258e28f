/*
 * Checks the rules behind the event screens with a plain Application, without login. It covers the
 * enrolment form built from a fixed JSON event, the detail button chosen from a ticket and its
 * event's status, and the list row status chosen from an event and its ticket status. Each case
 * sets data through public setters and reports which of two views is visible. A leading "-" marks
 * the disabled one, so one string carries both the text and the state.
 */
package cn.branotia.app.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.app.activity.ActivityEnrollActivity;
import cn.branotia.app.adapter.ActivityListAdapter;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.activity.model.Ticket;
import cn.branotia.core.activity.model.TicketType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the event jobs rest on: the enrol form's values and required fields, the status branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventRulesTest {

    /**
     * Fields of types 1 to 8 plus a ninth text field; field 8's referenceList shows field 9 only
     * while its value is "1", and its default tag "2" keeps field 9 hidden at the start.
     */
    private static final String FORM = "{\"activityId\":2,\"ticketTypeList\":[{\"typeId\":21}],\"ticketFieldList\":["
            + "{\"fieldId\":1,\"fieldName\":\"name\",\"name\":\"姓名\",\"type\":1,\"required\":true},"
            + "{\"fieldId\":2,\"fieldName\":\"age\",\"name\":\"年龄\",\"type\":2,\"defaultValue\":\"22\"},"
            + "{\"fieldId\":3,\"fieldName\":\"intro\",\"name\":\"介绍\",\"type\":3,\"defaultValue\":\"你好\"},"
            + "{\"fieldId\":4,\"fieldName\":\"day\",\"name\":\"日期\",\"type\":4,\"defaultValue\":\"2026-05-01\"},"
            + "{\"fieldId\":5,\"fieldName\":\"month\",\"name\":\"年月\",\"type\":5,\"defaultValue\":\"2027-07\"},"
            + "{\"fieldId\":6,\"fieldName\":\"edu\",\"name\":\"学历\",\"type\":6,\"defaultValue\":\"62\","
            + "\"tagsList\":[{\"tagsId\":61,\"name\":\"本科\"},{\"tagsId\":62,\"name\":\"硕士\"}]},"
            + "{\"fieldId\":7,\"fieldName\":\"topics\",\"name\":\"话题\",\"type\":7,\"valueList\":[\"简历\",\"面试\"]},"
            + "{\"fieldId\":8,\"fieldName\":\"student\",\"name\":\"在校生\",\"type\":8,\"defaultTagsValue\":\"2\","
            + "\"tagsList\":[{\"tagsId\":1,\"name\":\"是\"},{\"tagsId\":2,\"name\":\"否\"}],"
            + "\"referenceList\":[{\"fieldId\":9,\"relativeValue\":\"1\"}]},"
            + "{\"fieldId\":9,\"fieldName\":\"school\",\"name\":\"学校\",\"type\":1,\"required\":true}]}";

    @Test
    public void enrolFormGivesEachTypesValueAndRequiresOnlyShownFields() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEnrollActivity.class);
        intent.putExtra(IntentUtils.DATA_ACTIVITY, FORM);
        ActivityEnrollActivity enroll = Robolectric.buildActivity(ActivityEnrollActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) enroll.findViewById(R.id.activity_enroll_form);
        String[] values = new String[form.getChildCount()];
        for (int i = 0; i < values.length; i++) {
            // Every child's value tag is non-null here, otherwise String.valueOf would give
            // "null".
            values[i] = String.valueOf(form.getChildAt(i).getTag(IntentUtils.COMMON_WIDGET_VALUE_TAG_ID));
        }
        // Type 6 keeps the default tag id "62" rather than its name, type 7 without a default
        // gives "", and type 8 gives its default tag "2".
        assertEquals(Arrays.asList("", "22", "你好", "2026-05-01", "2027-07", "62", "", "2", ""), Arrays.asList(values));
        // "否" (tag 2) hides 学校, which shows only for tag 1
        assertEquals(View.GONE, form.getChildAt(8).getVisibility());

        enroll.findViewById(R.id.head_bar_right_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((CommonTextEdit) form.getChildAt(0)).setText("张三");
        // After the name is filled, a second submit adds no toast, so the hidden required school
        // field is not checked.
        int toasts = ShadowToast.shownToastCount();
        enroll.findViewById(R.id.head_bar_right_btn).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());

        form.getChildAt(7).findViewById(R.id.widget_common_radio_left_button).performClick();
        // The left button sets the value "1", which shows school, and the next submit then names
        // school as empty.
        assertEquals("1", form.getChildAt(7).getTag(IntentUtils.COMMON_WIDGET_VALUE_TAG_ID));
        assertEquals(View.VISIBLE, form.getChildAt(8).getVisibility());
        enroll.findViewById(R.id.head_bar_right_btn).performClick();
        assertEquals("学校不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailButtonFollowsTheTicketAndTheEventStatus() {
        // Built without an intent, so only setData decides what each button shows.
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class).setup().get();
        // A ticket with no status gives 立即报名; statuses 1, 2 and 3 give pay, invite and waiting,
        // where "(1/3)" is invite count 1 over share value 3.
        assertEquals("立即报名", button(detail, ticket(1, null)));
        assertEquals("去支付", button(detail, ticket(1, 1)));
        assertEquals("邀请好友(1/3)", button(detail, ticket(1, 2)));
        assertEquals("-等待审核", button(detail, ticket(1, 3)));
        assertEquals("-报名截止", button(detail, ticket(2, null)));
        assertEquals("-报名成功", button(detail, ticket(4, 4)));
        // Event status 5 wins over ticket status 1, giving 活动结束 on the disabled button.
        assertEquals("-活动结束", button(detail, ticket(5, 1)));
    }

    @Test
    public void listRowShowsTicketOrEventStatus() {
        ActivityListAdapter adapter = new ActivityListAdapter(RuntimeEnvironment.getApplication(), IntentUtils.STYLE_BIG);
        // Ticket status 5 gives a disabled 报名未通过, ticket status 4 an enabled 报名成功, event status 2
        // with no ticket a disabled 报名截止, event 1 with no ticket no status, and event 0 a disabled
        // 未开始报名.
        adapter.setDataList(Arrays.asList(event(1, 5), event(1, 4), event(2, 1), event(1, null), event(0, null)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("-报名未通过", status(adapter.getView(0, null, parent)));
        assertEquals("报名成功", status(adapter.getView(1, null, parent)));
        assertEquals("-报名截止", status(adapter.getView(2, null, parent)));
        assertEquals("", status(adapter.getView(3, null, parent)));
        assertEquals("-未开始报名", status(adapter.getView(4, null, parent)));
    }

    /**
     * A null ticketStatus leaves the ticket without id, status or type, the not-enrolled case;
     * otherwise invite count 1 and share value 3 feed the invite label.
     */
    private static Ticket ticket(int eventStatus, Integer ticketStatus) {
        Activity activity = new Activity();
        activity.setActivityId(9L);
        activity.setStatus(eventStatus);
        Ticket ticket = new Ticket();
        ticket.setActivity(activity);
        if (ticketStatus != null) {
            ticket.setTicketId("100000000009");
            ticket.setStatus(ticketStatus);
            ticket.setInviteCount(1);
            TicketType type = new TicketType();
            type.setShareValue(3);
            ticket.setTicketType(type);
        }
        return ticket;
    }

    private static Activity event(int status, Integer ticketStatus) {
        Activity activity = new Activity();
        activity.setActivityId(9L);
        activity.setStatus(status);
        activity.setTicketStatus(ticketStatus);
        return activity;
    }

    /** The shown button's text, "-" before it when it is the disabled one. */
    private static String button(ActivityDetailActivity detail, Ticket ticket) {
        detail.setData(ticket);
        TextView enabled = (TextView) detail.findViewById(R.id.activity_enroll_button);
        TextView disabled = (TextView) detail.findViewById(R.id.activity_enroll_button_disable);
        // If the enabled button is hidden, the disabled text is returned without checking its
        // visibility.
        return enabled.getVisibility() == View.VISIBLE ? enabled.getText().toString() : "-" + disabled.getText();
    }

    /** The row's status text, "-" before it when disabled, "" when none is shown. */
    private static String status(View row) {
        // The enabled view is checked first, so if both are visible it is the one reported.
        if (row.findViewById(R.id.activity_item_enable).getVisibility() == View.VISIBLE) {
            return AppRun.texts(row.findViewById(R.id.activity_item_enable)).trim();
        }
        View disabled = row.findViewById(R.id.activity_item_disable);
        return disabled.getVisibility() == View.VISIBLE ? "-" + AppRun.texts(disabled).trim() : "";
    }
}
