/*
 * Covers three password flows: requesting a reset SMS code, resetting the password with that code,
 * and changing the password of a signed-in user. sendSms makes sure an app id is cached first,
 * running AppController.initMobApp when it is missing. Each flow checks its input locally, sends
 * an encrypted request tagged with its action, and lets onComplete choose the follow-up by that
 * tag. On failure, any action shows the server's description.
 */
package cn.branotia.app.controller.user;

import android.content.Context;
import android.content.Intent;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.activity.user.ForgetPasswordCommitActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.AppController;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.user.service.UserService;
import cn.branotia.core.util.StringUtils;
import cn.branotia.core.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

public class PasswordController extends BaseController {

    private static final String COMMIT = "commit";
    private static final String CHANGE = "change";
    private static final String SEND_SMS = "send";
    private static final String MOBILE = "mobile";

    private UserService userService = new UserService();

    private BaseActivity context;

    public PasswordController(BaseActivity context) {
        this.context = context;
    }


    /**
     * The mobile is final because the init callback may send it later. The SMS goes out only after
     * initMobApp completes, whatever its result.
     */
    public void sendSms(final String mobile) {
        String appId = AppContext.getInstance().getCachedAppId();
        if (StringUtils.isBlank(appId)) {
            AppController appController = new AppController(context);
            appController.setCompleteListener(new CompleteListener() {
                @Override
                public void complete(CommonResult result, String action) {
                    doSend(mobile);
                }
            });
            appController.initMobApp();
        } else {
            doSend(mobile);
        }
    }

    private void doSend(String mobile) {
        if (!ValidateUtil.isPhoneNo(mobile)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_mobile_error));
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();

        // The "resetpasswd" type tells the server which code to send; the register flow sends
        // "register" for the same endpoint.
        data.put("mobile", mobile);
        data.put("type", "resetpasswd");
        // The mobile is attached as a controller variable so onComplete can read it back from the
        // result. Its key must match MOBILE, or get() there returns null and toString() throws.
        userService.sendSms(encryptRequest(SEND_SMS, data).addControllerVariable("mobile", mobile));
    }


    /**
     * Checks run in order (mobile, password, code), and the first failure returns before any
     * request. The code is only checked for blankness here; the server checks its value.
     */
    public void commit(String mobile, String checkCode, String password) {
        if (!ValidateUtil.isPhoneNo(mobile)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_mobile_error));
            return;
        }

        if (!ValidateUtil.verifyPasswdFormat(password)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_password_error));
            return;
        }

        if (StringUtils.isBlank(checkCode)) {
            ViewUtils.showError(context, "请输入正确的手机验证码");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("mobile", mobile);
        data.put("password", password);
        data.put("smsCode", checkCode);


        // Tagged COMMIT, so success sends the user to the login screen.
        userService.forgetPassword(encryptRequest(COMMIT, data));


    }

    /**
     * Only the new password is checked and sent; the request carries the cached login token so the
     * server knows which account to change.
     */
    public void changePassword(String password) {
        if (!ValidateUtil.verifyPasswdFormat(password)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_password_error));
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("password", password);


        CommonRequest request = encryptRequest(CHANGE, data);

        request.setToken(AppContext.getInstance().getCachedLoginToken());

        userService.changePassword(request);
    }


    @Override
    public void onComplete(CommonResult result, String action) {
        if (result.success()) {
            // After the code is sent, the mobile is passed on to the commit screen so the user
            // does not type it again.
            // A resend from the commit screen keeps that screen instead of opening a second one.
            if (SEND_SMS.equals(action) && !(context instanceof ForgetPasswordCommitActivity)) {
                Intent intent = new Intent(context, ForgetPasswordCommitActivity.class);
                intent.putExtra("variable_forget_password_mobile", result.getControllerVariables().get(MOBILE).toString());
                context.startActivity(intent);
            } else if (COMMIT.equals(action)) {
                // After a reset the user must sign in again with the new password, so the login
                // screen opens and this screen closes.
                ViewUtils.showError(context, context.getString(R.string.reset_password_success));
                context.jumpToActivity(LoginActivity.class);
                context.finish();
            } else if (CHANGE.equals(action)) {
                // A change by a signed-in user only closes the screen; the session stays as it is.
                ViewUtils.showError(context, context.getString(R.string.reset_password_success));
                context.finish();
            }
        } else {
            // Unlike BaseInfoController, failure here does not call onError.
            ViewUtils.showError(context, result.getRetDesc());
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
