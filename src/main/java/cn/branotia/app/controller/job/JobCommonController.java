/*
 * Handles the actions on a single job's detail screen: loading the detail, toggling a favorite and
 * applying. Each request is tagged with an action name, and the completion callbacks route by that
 * name back to the activity. The apply result bypasses the base class handling, so the activity
 * sees every outcome that has a return code.
 */
package cn.branotia.app.controller.job;

import android.content.Context;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.activity.JobDetailActivity;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.service.JobService;

/**
 * 通用职位控制器
 */
public class JobCommonController extends BaseController {

    public static final String JOB_DETAIL_ACTION = "jobDetail";

    public static final String FAVORITE_ACTION = "favorite";

    public static final String APPLY_ACTION = "apply";

    private BaseActivity context;

    private final JobService jobService;

    public JobCommonController(BaseActivity context) {
        this.context = context;
        jobService = new JobService();
    }

    public void getJobDetail(long jobId) {
        jobService.getJobDetail(getRequest(JOB_DETAIL_ACTION,"jobId=" + jobId));
    }

    public void favorite(long jobId, boolean isFavorited) {
        // The current favorite state is stored on the request, so onComplete can flip it without
        // reading the response body.
        jobService.favorite(getRequest(FAVORITE_ACTION,"jobId=" + jobId).addControllerVariable("variable", isFavorited), isFavorited);
    }

    public void apply(long jobId) {
        jobService.apply(getRequest(APPLY_ACTION, "jobId=" + jobId));
    }

    @Override
    public void complete(CommonResult result,String action) {
        // For apply, a null return code is shown as a network error message. Any other code, error
        // codes included, goes to handleApplyResult. All other actions use the base handling.
        if ( APPLY_ACTION.equals(action)) {
            if(result.getRetCode()==null){
                ViewUtils.showError(getContext(), "网络异常，请稍后再试！");
            }else{
                ((JobDetailActivity) context).handleApplyResult(result);
            }
        }  else{
            super.complete(result,action);
        }
    }

    @Override
    protected void onComplete(CommonResult result,String action) {
        if (JOB_DETAIL_ACTION.equals(action)) {
            // setData is called on the BaseActivity type, while the favorite and apply paths cast
            // to JobDetailActivity.
            context.setData(result);
        }  else if (FAVORITE_ACTION.equals(action)) {
            // If the variable is missing, favorite defaults to false, so the view is shown as
            // favorited. For example, a request sent with true leads to updateFavorite(false).
            boolean favorite = false;
            Object variable = result.getControllerVariables().get("variable");
            if (variable != null && variable instanceof Boolean) {
                favorite = (Boolean) variable;
            }

            ((JobDetailActivity) context).updateFavorite(!favorite);
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }




}
