/*
 * Drives the ticket list as the logged-in user. It waits for the list to load, checks the status
 * text of two rows, then taps each row to see where it leads. The unpaid row must open the event
 * page for event 3. The successful row must open the ticket detail, where the test waits for the
 * QR bitmap, saves a screenshot, checks the ticket number and the event heading, and checks that
 * the event area opens event 7. The click helper taps the first child of a row's item layout.
 */
package cn.branotia.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.app.activity.MyTicketActivity;
import cn.branotia.app.activity.TicketDetailActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** My tickets: the user's tickets with their status; a successful one opens the ticket with its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTicketTest {

    @Test
    public void ticketsListOpensTheTicketOrTheEvent() throws Exception {
        // The list loads only after the login that the test application starts has finished.
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        MyTicketActivity screen = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
        // The refreshable widget wraps a plain ListView, and the rows are read from that inner
        // list.
        ListView list = ((RefreshableListView) screen.findViewById(R.id.refresh_list)).getOriList();
        // Both counts are needed. The adapter can hold three items before the ListView has laid
        // out its three child views, and getChildAt only reaches children that are laid out.
        AppRun.waitFor("tickets", () -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        // newest first: an unpaid ticket of event 3, then a successful one of event 7
        String unpaid = AppRun.texts(list.getChildAt(1));
        assertTrue(unpaid, unpaid.startsWith("互联网产品经理分享会") && unpaid.endsWith("等待支付\n"));
        String success = AppRun.texts(list.getChildAt(2));
        assertTrue(success, success.startsWith("数据分析入门公开课") && success.endsWith("报名成功\n"));

        // The unpaid row must start the event page, not a ticket page, and carry event id 3.
        click(list.getChildAt(1));
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(3L, event.getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0));

        click(list.getChildAt(2));
        Intent ticket = shadowOf(screen).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), ticket.getComponent().getClassName());
        // The started intent is replayed into a real TicketDetailActivity so that its own loading
        // runs.
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, ticket).setup().get();
        ImageView qr = (ImageView) detail.findViewById(R.id.ticket_qr_code);
        // The QR image counts as ready only when the drawable is a bitmap 264 pixels wide, so a
        // placeholder drawable does not pass.
        AppRun.waitFor("QR image", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 264);
        // Advances the main looper by 500 ms so that delayed main-thread work runs before the
        // screenshot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRun.screenshot(detail, new File("target/ticket.png"));
        assertEquals("票号：100000005001", ((TextView) detail.findViewById(R.id.ticket_number)).getText().toString());
        assertTrue(AppRun.texts(detail.findViewById(R.id.ticket_activity_head)).startsWith("数据分析入门公开课"));
        detail.findViewById(R.id.ticket_activity_area).performClick();
        // The ticket page's event area must open event 7, the same event as the successful row.
        assertEquals(7L, shadowOf(detail).getNextStartedActivity().getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0));
    }

    /** Taps the event part of a row (the row's ActivityListItem content). */
    private static void click(View row) {
        ((ViewGroup) row.findViewById(R.id.activity_list_item)).getChildAt(0).performClick();
    }
}
