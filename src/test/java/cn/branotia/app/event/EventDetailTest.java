/*
 * Opens event 1's page as a logged-in user and checks its fields, enrol button, organizer link and
 * share popup. It then opens event 3 through a link given to the app's UI bus. The link's
 * activityId and inviteFrom must arrive as intent extras. Event 3's page, where the user holds an
 * unpaid ticket, shows the pay label and hides the lecturer area.
 */
package cn.branotia.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** An event's page: its fields, the enrol button, share, and the lanchou://activityDetail link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventDetailTest {

    @Test
    public void detailShowsTheEventTheButtonStateAndShares() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class);
        intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, 1L);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        TextView enroll = (TextView) detail.findViewById(R.id.activity_enroll_button);
        // The title is the last value checked to appear, so the fields below are read after it.
        AppRun.waitFor("event 1", () -> "春季校园招聘宣讲会".equals(text(detail, R.id.activity_detail_title)));
        AppRun.screenshot(detail, new File("target/event-detail.png"));
        assertEquals("李四", text(detail, R.id.activity_detail_organizer));
        assertEquals("2026-12-26 14:00 至 2026-12-26 17:00", text(detail, R.id.activity_detail_time));
        assertEquals("线上活动", text(detail, R.id.activity_detail_type));
        assertEquals("王老师", text(detail, R.id.activity_detail_lecturer));
        assertEquals("正常", text(detail, R.id.activity_detail_rule));
        assertEquals("立即报名", enroll.getText().toString());
        assertEquals(View.VISIBLE, enroll.getVisibility());
        // The organizer name is clickable and starts the user home screen, matched by class name
        // suffix.
        detail.findViewById(R.id.activity_detail_organizer).performClick();
        Intent organizer = AppRun.started();
        assertTrue(organizer.getComponent().getClassName().endsWith("UserHomeActivity"));

        detail.findViewById(R.id.head_bar_right_btn).performClick();
        // The share popup is the latest PopupWindow the application's shadow recorded, and it must
        // be showing.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());

        // A shared link carries the sharer's ticket as inviteFrom; the user holds an unpaid ticket of event 3.
        AppContext.getInstance().getUiBus().openUri("lanchou://activityDetail?activityId=3&inviteFrom=100000009999", null);
        Intent linked = AppRun.started();
        assertEquals(3L, linked.getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0));
        assertEquals("100000009999", linked.getStringExtra(IntentUtils.DATA_ACTIVITY_INVITE_FROM));
        ActivityDetailActivity event3 = Robolectric.buildActivity(ActivityDetailActivity.class, linked).setup().get();
        AppRun.waitFor("event 3", () -> "互联网产品经理分享会".equals(text(event3, R.id.activity_detail_title)));
        assertEquals("去支付", text(event3, R.id.activity_enroll_button));
        // Event 3's lecturer area is GONE, whereas event 1 showed a lecturer name.
        assertEquals(View.GONE, event3.findViewById(R.id.activity_detail_lecturer_area).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
