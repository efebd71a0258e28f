/*
 * Covers two pickers of followed users as the logged-in user. ChooseFollowedActivity, opened by
 * the contactList route with tribe id 77, lists followed users under letter headers. Picking one
 * user and confirming adds that user to tribe 77 and shows a toast. ChooseIMContactActivity lists
 * the users stored under recent_at_users first. Picking two users and confirming ends it with
 * RESULT_OK, returns the chosen users in pick order and sends one broadcast. The pick helper finds
 * a laid-out row by its text and clicks it.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.Preference;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.ui.activities.ChooseFollowedActivity;
import cn.branotia.community.ui.activities.ChooseIMContactActivity;
import cn.branotia.plugin.community.R;

import com.alibaba.mobileim.tribe.IYWTribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** Job 6: picking followed users to invite into an IM group (contactList route) or for a private message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseContactsTest {

    @Test
    public void chosenUsersJoinTheGroupOrComeBack() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        ChooseFollowedActivity group = People.open(People.route("lanchou://contactList?tribeId=77&tribeType=1"));
        ListView names = (ListView) group.findViewById(R.id.name_list);
        // The exact text is three letter headers, each followed by one user, with every text
        // ending in a newline.
        AppRun.waitFor("followed users", () -> AppRun.texts(names).equals("L\n李四\nW\n王五\nZ\n赵六\n"));
        AppRun.screenshot(group, new File("target/choose-contacts.png"));
        pick(names, "王五");
        // The confirm label counts the picks: (1) after one.
        assertEquals("确定(1)", ((TextView) group.findViewById(R.id.head_bar_right_btn)).getText().toString());
        group.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitForToast("添加群成员成功！");
        // The picked user, 1003, must be the tribe's first member.
        assertEquals("1003", IYWTribeService.getTribe(77).getMembers().get(0).getUserId());

        // the private-message picker: recent @ users first; the choice comes back as result and broadcast
        new Preference(RuntimeEnvironment.getApplication()).putString("recent_at_users", "1004");
        ChooseIMContactActivity contacts = Robolectric.buildActivity(ChooseIMContactActivity.class).setup().get();
        ListView rows = (ListView) contacts.findViewById(R.id.name_list);
        AppRun.waitFor("contacts", () -> AppRun.texts(rows).startsWith("最近@过的人\n赵六\n"));
        pick(rows, "李四");
        pick(rows, "赵六");
        contacts.findViewById(R.id.head_bar_right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // The chosen users come back as a parcelable list in pick order: 1002, then 1004.
        ArrayList<NameListItem> chosen = shadowOf(contacts).getResultIntent().getParcelableArrayListExtra("choosen_users");
        assertEquals(1002, chosen.get(0).getFollowing().getUserId());
        assertEquals(1004, chosen.get(1).getFollowing().getUserId());
        // Exactly one broadcast of the choose-followed action must have been sent.
        assertEquals(1, People.sent("cn.branotia.intent.action.CHOOSE_FOLLOWED").size());
    }

    /** Taps the row of the user with that name. */
    private static void pick(ListView list, String name) {
        // Only rows that are laid out as children are searched, so a name scrolled out of view
        // fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The trailing newline keeps one name from matching a longer name that starts with it.
            if (AppRun.texts(list.getChildAt(i)).contains(name + "\n")) {
                // performItemClick takes the adapter position, which is the first visible position
                // plus the child index.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // The failure lists the whole list's text, so a missing name shows what was there instead.
        throw new AssertionError("no row " + name + " in\n" + AppRun.texts(list));
    }
}
