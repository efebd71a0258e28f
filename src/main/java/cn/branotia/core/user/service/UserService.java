/*
 * Client-side account calls to the remote job site: login, token login, SMS sending, registration,
 * base-info commit, and password change or recovery. Each method passes the caller's CommonRequest
 * to the inherited sendRequest with its own fixed endpoint and a new CommonResult, and returns
 * nothing. The class holds no fields, so calls are independent of order.
 */
package cn.branotia.core.user.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

public class UserService extends BaseService {
    public UserService() {
    }

    public void login(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/user/login.html", new CommonResult());
    }

    public void loginByToken(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/user/loginByToken.html", new CommonResult());
    }

    public void sendSms(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/sms/send.html", new CommonResult());
    }

    public void register(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/user/register.html", new CommonResult());
    }

    /**
     * Calls a different endpoint from ResumeService.commitBaseInfo, so the two are not
     * interchangeable.
     */
    public void commitBaseInfo(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/user/commitBaseInfo.html", new CommonResult());
    }

    public void changePassword(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/user/password/change.html", new CommonResult());
    }

    public void forgetPassword(CommonRequest request){
        sendRequest(request, "http://www.jobsite.example/i/user/password/forget.html", new CommonResult());
    }
}
