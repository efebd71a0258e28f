/*
 * Lists the jobs the user has applied to, page by page, optionally filtered by application status.
 * doSearch sends the paged request only when the user is logged in. onComplete unwraps each
 * application record into its job and copies the application status onto it before the base class
 * merges the page into the list.
 */
package cn.branotia.app.controller.job;

import android.content.Context;

import cn.branotia.base.context.AppContext;
import cn.branotia.core.base.page.PageList;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.Apply;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.job.service.JobService;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请职位
 */
public class JobApplyController extends BaseJobController {

    public final static  String LOAD_MORE = "loadMore";

    private JobService applyService = new JobService();

    /** 申请状态 */
    private Integer status = null;

    public JobApplyController(Context context) {
        super(context);
    }

    @Override
    public void doSearch(boolean loadMore){
        // When logged out, the list is cleared and the refresh is stopped without any request.
        if(!AppContext.getInstance().isLogin()){
            this.adapter.setDataList(new ArrayList<Job>());
            this.refreshableGridView.finishRefresh(false);
            return ;
        }

        String parameterString = this.getPaginatorParameters(loadMore);
        if(this.status!=null && parameterString!=null){
            parameterString += "&status="+this.status;
        }

        // A null parameter string from getPaginatorParameters means no request is sent.
        if(parameterString!=null){
            // loadMore travels with the request so onComplete knows whether to append or replace.
            applyService.selectApplyList(getRequest(parameterString)
                    .addControllerVariable("loadMore", loadMore).setLock());
        }
    }
    @Override
    public void onComplete(CommonResult result,String action) {
        PageList jobResult = result.getRet(PageList.class);
        if(jobResult!=null){
            List<Job> jobList = new ArrayList<Job>();
            for (Object object : jobResult) {
                Apply apply = JsonUtil.getInstance().convert(object, Apply.class);
                // Records that fail to convert are skipped.
                if (apply != null) {
                    Job job = apply.getJob();
                    // Copying the application status onto the job lets the list show it.
                    job.setApplyStatus(apply.getStatus());
                    jobList.add(job);
                }
            }

            Paginator jobPaginator=result.getRet("paginator",Paginator.class);
            Boolean loadMore = (Boolean) result.getControllerVariables().get("loadMore");
            this.setJobData(jobList,jobPaginator,loadMore);
        }
    }

    @Override
    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    protected Context getContext() {
        return this.context;
    }
}
