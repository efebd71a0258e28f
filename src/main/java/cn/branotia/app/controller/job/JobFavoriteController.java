/*
 * Lists the user's favorited jobs page by page, optionally filtered by job status. doSearch sends
 * the paged request with the loadMore flag attached. onComplete unwraps each favorite record into
 * its job and lets the base class append to or replace the list.
 */
package cn.branotia.app.controller.job;

import android.content.Context;

import cn.branotia.core.base.page.PageList;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.Favorite;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.job.service.JobService;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的职位
 */
public class JobFavoriteController extends BaseJobController {

    public final static  String LOAD_MORE = "loadMore";

    private JobService jobService = new JobService();

    public JobFavoriteController(Context context) {
        super(context);
    }

    @Override
    public void doSearch(boolean loadMore){
        String parameterString = this.getPaginatorParameters(loadMore);
        // The inherited status, set through the base setStatus, becomes the jobStatus filter.
        if(this.status!=null && parameterString!=null){
            parameterString += "&jobStatus="+this.status;
        }

        // A null parameter string means no request is sent.
        if(parameterString!=null){
            jobService.selectFavoriteList(getRequest(parameterString)
                    .addControllerVariable("loadMore", loadMore).setLock());
        }
    }
    @Override
    public void onComplete(CommonResult result,String action) {
        PageList jobResult = result.getRet(PageList.class);
        if(jobResult!=null){
            List<Job> jobList = new ArrayList<Job>();
            for (Object object : jobResult) {
                Favorite favorite = JsonUtil.getInstance().convert(object, Favorite.class);
                // Records that fail to convert are skipped.
                if (favorite != null) {
                    Job job = favorite.getJob();
                    jobList.add(job);
                }
            }

            Paginator jobPaginator=result.getRet("paginator",Paginator.class);
            Boolean loadMore = (Boolean) result.getControllerVariables().get("loadMore");
            this.setJobData(jobList,jobPaginator,loadMore);
        }
    }

    @Override
    protected Context getContext() {
        return this.context;
    }
}
