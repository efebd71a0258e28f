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
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.config.Preference;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.ui.activities.ChooseFollowedActivity;
import cn.branotia.community.ui.activities.ChooseIMContactActivity;
import cn.branotia.plugin.community.R;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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
        AppContext.getInstance().getUiBus().openUri("lanchou://contactList?tribeId=77&tribeType=1", null);
        Intent intent = People.started();
        assertEquals(1, intent.getIntExtra(IntentUtils.DATA_TRIBE_TYPE, 0));
        ChooseFollowedActivity group = People.open(intent);
        ListView names = (ListView) group.findViewById(R.id.name_list);
        AppRun.waitFor("followed users", () -> names.getAdapter().getCount() > 0);
        AppRun.screenshot(group, new File("target/choose-contacts.png"));
        assertTrue(AppRun.texts(names), AppRun.texts(names).contains("李四\n") && AppRun.texts(names).contains("赵六\n"));
        pick(names, "王五");
        assertEquals("确定(1)", ((TextView) group.findViewById(R.id.head_bar_right_btn)).getText().toString());
        group.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitFor("invited", () -> "添加群成员成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ArrayList<String> members = new ArrayList<String>();
        for (YWTribeMember member : IYWTribeService.getTribe(77).getMembers()) {
            members.add(member.getUserId());
        }
        assertEquals("[1003]", members.toString());

        // the private-message picker: recent @ users first, the choice comes back as result and broadcast
        new Preference(RuntimeEnvironment.getApplication()).putString("recent_at_users", "1004");
        ChooseIMContactActivity contacts = Robolectric.buildActivity(ChooseIMContactActivity.class).setup().get();
        ListView rows = (ListView) contacts.findViewById(R.id.name_list);
        AppRun.waitFor("contacts", () -> rows.getAdapter().getCount() > 0);
        assertTrue(AppRun.texts(rows), AppRun.texts(rows).indexOf("赵六") < AppRun.texts(rows).indexOf("李四"));
        pick(rows, "李四");
        pick(rows, "赵六");
        contacts.findViewById(R.id.head_bar_right_btn).performClick();
        Intent result = shadowOf(contacts).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        ArrayList<NameListItem> chosen = result.getParcelableArrayListExtra("choosen_users");
        assertEquals(1002, chosen.get(0).getFollowing().getUserId());
        assertEquals(1004, chosen.get(1).getFollowing().getUserId());
        assertEquals(IntentUtils.INTENT_ACTION_CHOOSE_FOLLOWED,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                        shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    /** Taps the row of the user with that name. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(name + "\n")) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + name + " in\n" + AppRun.texts(list));
    }
}
