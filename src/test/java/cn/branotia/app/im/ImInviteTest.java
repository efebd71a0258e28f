/*
 * Opens the choose-followed screen in IM mode for chat group 77 and waits for the three followed
 * users. It taps the first and third rows, noting their user ids, and then confirms. The screen
 * must finish at once, the success toast must appear later, and the group's members must then be
 * exactly the chosen ids in tap order.
 */
package cn.branotia.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.ChooseFollowedActivity;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Inviting followed users into a chat group: the chosen ones become its members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ImInviteTest {

    @Test
    public void chosenFollowedUsersJoinTheGroup() throws Exception {
        AppRun.waitFor("IM login", () -> YWAPI.getCurrentKit() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseFollowedActivity.class);
        // These three extras put the chooser in IM mode and name the target group's id and its
        // type.
        intent.putExtra(IntentUtils.DATA_IS_IM, true);
        intent.putExtra(IntentUtils.DATA_TRIBE_ID, 77L);
        intent.putExtra(IntentUtils.DATA_TRIBE_TYPE, YWTribeType.CHATTING_GROUP.type);
        ChooseFollowedActivity screen = Robolectric.buildActivity(ChooseFollowedActivity.class, intent).setup().get();
        ListView names = (ListView) screen.findViewById(R.id.name_list);
        // Waits for three laid-out children as well as three adapter items, so that getChildAt can
        // reach every row.
        AppRun.waitFor("followed users", () -> names.getAdapter().getCount() == 3 && names.getChildCount() == 3);
        String shown = AppRun.texts(names);
        assertTrue(shown, shown.contains("李四") && shown.contains("王五") && shown.contains("赵六"));
        List<String> chosen = new ArrayList<String>();
        for (int row : new int[] {0, 2}) {
            String text = AppRun.texts(names.getChildAt(row));
            // Maps the row's name to its seeded user id; the last branch stands for the third
            // name.
            chosen.add(text.contains("李四") ? "1002" : text.contains("王五") ? "1003" : "1004");
            // Rows 0 and 2 are tapped in that order, which is also the order of the expected id
            // list.
            names.performItemClick(names.getChildAt(row), row, row);
        }
        screen.findViewById(R.id.head_bar_right_btn).performClick();
        // Clicking the right head bar button must finish the screen at once, before the invite's
        // answer arrives; the toast reports that answer afterwards.
        assertTrue(screen.isFinishing());
        AppRun.waitFor("invited", () -> "添加群成员成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<String> members = new ArrayList<String>();
        for (YWTribeMember member : IYWTribeService.getTribe(77L).getMembers()) {
            members.add(member.getUserId());
        }
        // List equality also compares order, so the members must come back in the order the rows
        // were tapped.
        assertEquals(chosen, members);
    }
}
