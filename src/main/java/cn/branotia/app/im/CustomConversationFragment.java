package cn.branotia.app.im;

import cn.branotia.im.helper.LoginHelper;

import com.alibaba.mobileim.kit.common.IMBaseFragment;

/**
 * The conversation list shown by CustomConversationActivity. Each time it shows, it checks the IM
 * login, which starts a login when the app user is logged in but IM is not.
 */
public class CustomConversationFragment extends IMBaseFragment {

    @Override
    public void onResume() {
        LoginHelper.getInstance().checkLoginState();
        super.onResume();
    }
}
