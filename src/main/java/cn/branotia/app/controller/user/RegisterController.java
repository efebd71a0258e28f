/*
 * Registers a new account in two steps. sendSms makes sure an app id is cached, running initMobApp
 * first if needed, then requests a "register" type SMS code and carries the mobile along as a
 * controller variable. When the code is sent, onComplete opens RegisterCommitActivity with that
 * mobile. register checks mobile, password and code, then sends them with the invite code. A
 * successful registration returns a LoginToken that goes straight into
 * ControllerUtils.handleLogin, so the new user is signed in without a separate login.
 */
package cn.branotia.app.controller.user;

import android.content.Context;
import android.content.Intent;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.activity.user.RegisterCommitActivity;
import cn.branotia.app.controller.common.ControllerUtils;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.AppController;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.user.model.LoginToken;
import cn.branotia.core.user.service.UserService;
import cn.branotia.core.util.StringUtils;
import cn.branotia.core.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterController extends BaseController {

    private static final String REGISTER = "register";
    private static final String SEND_SMS = "send";
    private static final String MOBILE = "mobile";

    private UserService userService = new UserService();

    private BaseActivity context;

    public RegisterController(BaseActivity context) {
        this.context = context;
    }

    /**
     * The mobile is final so the init callback can use it. doSend runs either at once or after
     * init completes, whatever the init result.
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

        data.put("mobile", mobile);
        // The "register" type asks for a sign-up code rather than a password-reset code.
        data.put("type", "register");


        // The mobile travels as a controller variable because onComplete reads it back under
        // MOBILE to fill the commit screen.
        userService.sendSms(encryptRequest(SEND_SMS, data).addControllerVariable("mobile", mobile));
    }

    /**
     * The inviteCode is not checked and is sent as given, null or empty included. Mobile, password
     * and code are checked in that order, and the first failure returns before anything is sent.
     */
    public void register(String mobile, String checkCode, String password, String inviteCode) {
        if (!ValidateUtil.isPhoneNo(mobile)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_mobile_error));
            return;
        }

        if (!ValidateUtil.verifyPasswdFormat(password)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_password_error));
            return;
        }

        if (StringUtils.isBlank(checkCode)) {
            ViewUtils.showError(context, context.getString(R.string.tip_register_check_code_error));
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("mobile", mobile);
        data.put("password", password);
        data.put("smsCode", checkCode);
        data.put("inviteCode", inviteCode);

        userService.register(encryptRequest(REGISTER, data));
    }

    @Override
    public void onComplete(CommonResult result, String action) {
        if (result.success()) {
            // A resend from the commit screen keeps that screen instead of opening a second one.
            if (SEND_SMS.equals(action) && !(context instanceof RegisterCommitActivity)) {
                Intent intent = new Intent(context, RegisterCommitActivity.class);
                // The MOBILE key must equal the variable name used in doSend; otherwise get()
                // returns null and toString() throws.
                intent.putExtra("variable_register_mobile", result.getControllerVariables().get(MOBILE).toString());
                context.startActivity(intent);

            } else if (REGISTER.equals(action)) {
                // Registration answers with a login token, which goes through the same handleLogin
                // path as LoginController.
                LoginToken t = result.getRet(LoginToken.class);
                ControllerUtils.handleLogin(context, t);
            }
        } else {
            // For both send and register failures, the server's description is shown and the
            // current screen stays open.
            ViewUtils.showError(context, result.getRetDesc());
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
