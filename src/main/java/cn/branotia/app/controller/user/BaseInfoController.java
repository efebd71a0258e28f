/*
 * Handles the profile form filled in after sign-up. commitBaseInfo checks the form in a fixed
 * order, builds a flat string map and submits it through UserService. The server's answer comes
 * back in onComplete. On success, onComplete stores the returned User both in AppContext and in
 * CircleConfig, broadcasts the logged-in action and closes the activity. Every validation failure
 * and every server failure shows a message and calls the activity's onError, so the screen can
 * leave its busy state.
 */
package cn.branotia.app.controller.user;

import android.content.Context;
import android.content.Intent;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.user.model.BaseInfo;
import cn.branotia.core.user.model.User;
import cn.branotia.core.user.service.UserService;
import cn.branotia.core.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseInfoController extends BaseController {

    private static final String REGISTER = "register";
    private static final String SEND_SMS = "send";
    private static final String MOBILE = "mobile";

    private UserService userService = new UserService();

    private BaseActivity context;

    public BaseInfoController(BaseActivity context) {
        this.context = context;
    }

    /**
     * Checks run in order and the first failure ends the call before anything is sent. For
     * example, type 1 with an empty company name reports the company error without checking the
     * position.
     */
    public void commitBaseInfo(BaseInfo req) {
        Map<String, String> data = new HashMap<String, String>();
        if (ValidateUtil.isEmpty(req.getName())) {
            ViewUtils.showError(context, "请您填写正确的姓名");
            context.onError();
            return;
        } else {
            data.put("name", req.getName());

            // Gender is optional: null leaves the key out of the map, and any other value is sent
            // as its string form.
            if (req.getGender() != null)
                data.put("gender", "" + req.getGender());

            // Type is always sent, and only 0 selects the school branch; any other value, such as
            // 2, requires company and position instead.
            data.put("type", String.valueOf(req.getType()));
            if (req.getType() == 0) {
                if (ValidateUtil.isEmpty(req.getSchoolName())) {
                    ViewUtils.showError(context, "请您填写正确的学校名称");
                    context.onError();
                    return;
                } else if (ValidateUtil.isEmpty(req.getMajor())) {
                    ViewUtils.showError(context, "请您填写正确的专业名称");
                    context.onError();
                    return;
                } else {
                    data.put("schoolName", req.getSchoolName());
                    data.put("major", req.getMajor());
                }
            } else {
                if (ValidateUtil.isEmpty(req.getCompanyName())) {
                    ViewUtils.showError(context, "请您填写正确的公司全称");
                    context.onError();
                    return;
                } else if (ValidateUtil.isEmpty(req.getPosition())) {
                    ViewUtils.showError(context, "请您填写正确的职位");
                    context.onError();
                    return;
                } else {
                    data.put("companyName", req.getCompanyName());
                    data.put("position", req.getPosition());
                }
            }

            // onComplete below handles the outcome without checking the action.
            userService.commitBaseInfo(postRequest(data));
        }
    }

    @Override
    public void onComplete(CommonResult result, String action) {
        if (result.success()) {
            // The success payload is read as a User and becomes the app-wide current user.
            User u = result.getRet(User.class);
            AppContext.getInstance().setUser(u);

            // The 3-argument form keeps the circle's app id and token that the login set.
            UserInfo circleUser = CircleConfig.getInstance().getUserInfo();
            CircleConfig.getInstance().setUser(u, circleUser.getLoginId(), circleUser.getUserToken());

            // Receivers registered for this action learn that the user can now use the circle
            // features; the broadcast is sent before the activity closes.
            Intent logInIntent = new Intent();
            logInIntent.setAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
            context.sendBroadcast(logInIntent);

            context.finish();

        } else {
            // On failure the activity stays open so the user can correct the form and submit
            // again.
            ViewUtils.showError(context, result.getRetDesc());
            context.onError();
        }


    }

    /**
     * Gives the base class the hosting activity as its Android context.
     */
    @Override
    protected Context getContext() {
        return context;
    }
}
