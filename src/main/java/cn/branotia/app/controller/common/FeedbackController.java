/*
 * Sends a user's feedback email and message to the server as a POST. When the request completes,
 * it shows a thank-you notice and closes the calling activity. The signed-in user's id is attached
 * when there is one, so feedback without a login still goes through.
 */
package cn.branotia.app.controller.common;

import android.content.Context;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.common.service.FeedbackService;
import cn.branotia.core.http.model.CommonResult;

import java.util.HashMap;
import java.util.Map;

/**
 * App客户反馈
 */
public class FeedbackController extends BaseController {
    private FeedbackService feedbackService = new FeedbackService();

    private final BaseActivity context;

    public FeedbackController(BaseActivity context) {
        this.context = context;
    }

    public void feedback(String email, String message){
        // No check is made on email or message here; they go into the map as given.
        Map<String,String>  parameters= new HashMap<String,String>();
        parameters.put("email",email);
        parameters.put("message",message);
        if(AppContext.getInstance().getUser()!=null){
            parameters.put("userId",AppContext.getInstance().getUser().getUserId()+"");
        }
        feedbackService.feedback(postRequest(parameters));
    }

    @Override
    protected void onComplete(CommonResult result,String action) {
        // showError is used only to display the thank-you text, and finishing right after closes
        // the screen as soon as onComplete runs.
        ViewUtils.showError(this.context, "谢谢你的反馈!");
        context.finish();
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
