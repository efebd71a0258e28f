/*
 * Drives a logged-in app from the Mine tab to the base-info screen, then checks what the save left
 * in the stub server and in the app. The test waits for the login and for the tag list it labels
 * genders before building MainActivity. The base-info screen is built from the intent the header
 * click started, so it gets the extras the app set. All edits go through the views. The saved
 * record is then read from StubServer state and from both of the app's cached user objects.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.SelectorView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.core.base.constants.ConstantsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

/**
 * Job 6: the Mine tab's header opens the base-info screen; it shows the stored info, names each
 * missing field, and saves name, gender and the work fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseInfoTest {

    @Test
    @SuppressWarnings("unchecked")
    public void editsTheBaseInfoFromTheMineHeader() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // Tag list 0 is the one waited for as genders. The picker below selects position 1, so
        // this list must hold at least two entries by then.
        AppRun.waitFor("genders", () -> !ConstantsManager.getTagsList(0L).isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The header can still be missing right after the tab click, so the null check runs before
        // its texts are read. Finding the seeded name confirms that the user's data has reached
        // the header.
        AppRun.waitFor("header", () -> main.findViewById(R.id.user_home_head_area) != null
                && AppRun.texts(main.findViewById(R.id.user_home_head_area)).contains("张三"));
        main.findViewById(R.id.user_home_head_area).performClick();
        // AppRun.started() returns the intent the header click launched. The next screen is built
        // from it rather than started cold.
        Intent next = AppRun.started();
        assertEquals(UserBaseInfoActivity.class.getName(), next.getComponent().getClassName());

        UserBaseInfoActivity screen = Robolectric.buildActivity(UserBaseInfoActivity.class, next).setup().get();
        assertEquals("张三", Steps.text(screen, R.id.user_base_info_name_edit));
        assertEquals("男", Steps.text(screen, R.id.user_base_info_gender_edit));
        assertEquals("北京大学", Steps.text(screen, R.id.user_base_info_school_edit));
        assertEquals("计算机", Steps.text(screen, R.id.user_base_info_major_edit));

        screen.findViewById(R.id.user_base_info_gender_edit).performClick();
        // Clicking the gender field opens a dialog that holds a SelectorView.
        // ShadowDialog.getLatestDialog() returns that most recently shown dialog.
        SelectorView picker = (SelectorView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
        // Position 1 is the second entry. With 男 shown before, picking it and pressing ok changes
        // the field to 女, and the final check expects gender id 2 in the stub.
        picker.performItemClick(null, 1, 1);
        picker.getRootView().findViewById(R.id.ok).performClick();
        assertEquals("女", Steps.text(screen, R.id.user_base_info_gender_edit));

        // An empty name makes the submit fail with the name toast. The last shown dialog must then
        // be closed, so the refused submit leaves nothing open.
        Steps.type(screen, R.id.user_base_info_name_edit, "");
        screen.findViewById(R.id.submit_button).performClick();
        AppRun.waitForToast("请您填写正确的姓名");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());
        Steps.type(screen, R.id.user_base_info_name_edit, "张三丰");
        // After the work button, company and position become required. Each submit names the next
        // missing field: first the company, then the position.
        screen.findViewById(R.id.user_base_info_work_button).performClick();
        screen.findViewById(R.id.submit_button).performClick();
        AppRun.waitForToast("请您填写正确的公司全称");
        Steps.type(screen, R.id.user_base_info_company_edit, "蓝橙科技");
        screen.findViewById(R.id.submit_button).performClick();
        AppRun.waitForToast("请您填写正确的职位");
        Steps.type(screen, R.id.user_base_info_position_edit, "产品经理");
        Steps.screenshot(screen, "base-info");
        // The login id is read before saving so that the last assertion can show the save left the
        // circle user's login id unchanged.
        String loginId = CircleConfig.getInstance().getUserInfo().getLoginId();
        screen.findViewById(R.id.submit_button).performClick();
        // The screen finishing is the sign that the save went through.
        AppRun.waitFor("saved", screen::isFinishing);

        // assertEquals compares boxed objects, so 2L matches only a Long and 1 only an Integer.
        // These literals fix the types the stored values must have.
        Map<String, Object> account = StubServer.state().users.get(1001L);
        Map<String, Object> baseInfo = (Map<String, Object>) account.get("baseInfo");
        assertEquals("张三丰", baseInfo.get("name"));
        assertEquals(2L, baseInfo.get("gender"));
        assertEquals(1, baseInfo.get("type"));
        assertEquals("蓝橙科技", baseInfo.get("companyName"));
        assertEquals("产品经理", baseInfo.get("position"));
        // Both the AppContext user and the CircleConfig user must show the new values, not just
        // the server record.
        assertEquals("张三丰", AppContext.getInstance().getUser().getBaseInfo().getName());
        assertEquals("蓝橙科技", CircleConfig.getInstance().getUserInfo().getBaseInfo().getCompanyName());
        assertEquals(loginId, CircleConfig.getInstance().getUserInfo().getLoginId());
    }
}
