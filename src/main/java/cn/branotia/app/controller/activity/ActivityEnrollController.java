/*
 * Submits an enrollment form as a POST. After the call it reports back to the owning activity: on
 * completion it shows the server's message and then calls onSuccess, and on error it calls
 * onError.
 */
package cn.branotia.app.controller.activity;

import android.content.Context;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.activity.service.ActivityService;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.util.StringUtils;

import java.util.Map;

public class ActivityEnrollController extends BaseController {

    private final ActivityService activityService;
    private BaseActivity context;

    public ActivityEnrollController(BaseActivity context) {
        this.context = context;
        this.activityService = new ActivityService();
    }

    public void enroll(Map<String, String> parameters) {
        activityService.enroll(postRequest(parameters));
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        // Prefers the "notice" field of the result. When it is blank, falls back to the result
        // description.
        String notice = result.getRet("notice", String.class);
        if (StringUtils.isBlank(notice)) {
            notice = result.getRetDesc();
        }
        // The message is shown through showError even though the call completed.
        ViewUtils.showError(context, notice);

        // Called after the message is shown, whatever the notice said.
        context.onSuccess();
    }

    @Override
    protected void onError(CommonResult result, String action) {
        context.onError();
    }

    @Override
    protected Context getContext() {
        return context;
    }

}
