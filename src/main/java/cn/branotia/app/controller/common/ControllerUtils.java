/*
 * Applies a login token, or a logout, across the app's shared singletons: the user session, the
 * plugin user service, the community circle config, the instant-messaging login and the analytics
 * profile. handleLogin also decides which screen comes next and closes the calling screen. logout
 * clears the same session state.
 */
package cn.branotia.app.controller.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.core.user.model.LoginToken;
import cn.branotia.im.helper.LoginHelper;

import com.umeng.analytics.MobclickAgent;

public class ControllerUtils {

    public static void handleLogin(Context context, LoginToken token) {
        // A missing token or user is ignored silently, so no state changes and the caller gets no
        // error.
        if (token == null || token.getUser() == null) {
            return;
        }

        AppContext.getInstance().setUser(token.getUser());
        AppContext.getInstance().setCachedLoginToken(token.getToken());
        BundleContextFactory.getInstance().getUserInfoService().callback(1);
        CircleConfig.getInstance().setUser(token.getUser(), token.getAppId(), token.getToken());
        LoginHelper.getInstance().login(token.getUser().getIMUserId(), token.getToken());

        // Users who already filled in their base info get a login broadcast. Others are sent to
        // the base-info form first.
        if (token.getUser().hasBaseInfo()) {
            Intent intent = new Intent();
            intent.setAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, UserBaseInfoActivity.class);
            // The token login at start-up passes the Application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Only a BaseActivity context loads the resume, and only an Activity context is finished.
        // An Application context skips both.
        if (context instanceof BaseActivity) {
            new ResumeController((BaseActivity) context).getResume();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        //umeng统计登录事件
        MobclickAgent.onProfileSignIn(token.getUser().getUserId()+"");
    }

    /**
     * Clears the user, cached token and resume before signing out of the circle and IM helpers, so
     * later reads of AppContext find no session.
     */
    public static void logout() {
        AppContext.getInstance().setUser(null);
        AppContext.getInstance().setCachedLoginToken(null);
        AppContext.getInstance().setResume(null);
        CircleConfig.getInstance().setUser(null);
        LoginHelper.getInstance().loginout();

        //umeng统计登出属性
        MobclickAgent.onProfileSignOff();
    }

}
