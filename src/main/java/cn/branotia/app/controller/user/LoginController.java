/*
 * Signs the user in, either with mobile and password or with a cached login token. Password login
 * first makes sure an app id is cached; if none is, it runs AppController.initMobApp and continues
 * from that call's completion listener. Both login paths hand their result to onComplete. There,
 * any action other than the resume fetch is read as a LoginToken, passed to
 * ControllerUtils.handleLogin, and reported to the optional listener.
 */
package cn.branotia.app.controller.user;

import android.content.Context;

import cn.branotia.app.R;
import cn.branotia.app.controller.common.ControllerUtils;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.AppController;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.user.model.LoginToken;
import cn.branotia.core.user.service.UserService;
import cn.branotia.core.util.StringUtils;
import cn.branotia.core.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginController extends BaseController {

    /**
     * These action tags label each request so onComplete can tell which call answered.
     */
    private static final String LOGIN = "login";
    private static final String TOKEN_LOGIN = "token_login";
    private UserService userService = new UserService();
    private Context context;
    private static final String GET_RESUME = "getResume";

    /**
     * Optional; when it is null a successful login notifies no one.
     */
    private ControllerListener controllerListener;

    public LoginController(Context context) {
        this.context = context;
    }

    public void login(final String mobile, final String password) {
        String appId = AppContext.getInstance().getCachedAppId();
        if (StringUtils.isBlank(appId)) {
            AppController appController = new AppController(context);
            // The listener ignores the init result and always goes on to doLogin, so login is
            // tried even if init failed. The parameters are final so the anonymous class can
            // capture them.
            appController.setCompleteListener(new CompleteListener() {
                @Override
                public void complete(CommonResult result, String action) {
                    doLogin(mobile, password);
                }
            });
            appController.initMobApp();
        } else {
            doLogin(mobile, password);
        }
    }

    private void doLogin(String mobile, String password) {
        // Invalid input shows a localized tip and returns without sending a request.
        if (!ValidateUtil.isPhoneNo(mobile)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_mobile_error));
            return;
        }

        if (!ValidateUtil.verifyPasswdFormat(password)) {
            ViewUtils.showError(context, context.getString(R.string.tips_login_password_error));
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("username", mobile);
        data.put("password", password);

        // Credentials travel only in the encrypted request, tagged with LOGIN.
        userService.login(encryptRequest(LOGIN, data));
    }

    public void loginByToken() {
        String token = AppContext.getInstance().getCachedLoginToken();
        // Without a cached token nothing is sent and no callback follows, so the caller gets no
        // signal.
        if (StringUtils.isNotBlank(token)) {
            // The token is appended to the query string as it is, with no encoding step.
            userService.loginByToken(getRequest(TOKEN_LOGIN, "token=" + token));
        }
    }

    @Override
    public void onComplete(CommonResult result, String action) {
        if (GET_RESUME.equals(action)) {
            Resume resume = result.getRet(Resume.class);
            AppContext.getInstance().setResume(resume);
        } else {
            // Both LOGIN and TOKEN_LOGIN replies arrive here, and success() is not checked.
            LoginToken loginResult = result.getRet(LoginToken.class);

            // A null token, for example from a failed call, skips handleLogin and the listener.
            if (loginResult != null) {
                ControllerUtils.handleLogin(context, loginResult);
                if (controllerListener != null)
                    controllerListener.complete();
            }
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }

    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }
}
