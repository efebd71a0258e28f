/*
 * Runs filtered job searches. Filter codes in parametersMap become URL-encoded query parameters,
 * the page number is advanced or reset, and the base class merges the results into the grid. The
 * constructor copies the initial filters in, and callers can change them later through
 * getParametersMap.
 */
package cn.branotia.app.controller.job;

import android.content.Context;

import cn.branotia.core.base.constants.SearchParamContants;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.job.search.SearchJobResult;
import cn.branotia.core.job.service.JobService;
import cn.branotia.core.util.LoggerUtil;
import cn.branotia.core.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class SearchJobController extends BaseJobController {
    public final static  String LOAD_MORE = "loadMore";

    private JobService jobService = new JobService();


    public SearchJobController(Context context,Map<Long, String> initParametersMap) {
        super(context);

        // A null or empty map leaves the filters empty.
        if(initParametersMap!=null && initParametersMap.size()>0){
            this.parametersMap.putAll(initParametersMap);
        }
    }

    @Override
    public void doSearch(boolean loadMore){
        String parameterString="";
        for(Long parameterCode:this.parametersMap.keySet()){
            String parameterKey = SearchParamContants.getParameterKey(parameterCode);
            // Codes with no known parameter key are skipped.
            if(!StringUtils.isNotBlank(parameterKey)) continue;

            String parameterValue = parametersMap.get(parameterCode);

            try {
                // Values are URL-encoded as UTF-8. If encoding fails, the error is logged and the
                // raw value is kept.
                parameterValue= URLEncoder.encode(parameterValue,"utf-8");
            } catch (UnsupportedEncodingException e) {
                LoggerUtil.error("URLEncode",e);
            }
            // Blank values are left out. Each kept pair ends with "&" so that pn can follow
            // directly; for example, two filters a and b give "a=x&b=y&pn=1&ps=10".
            if(StringUtils.isNotBlank(parameterValue)){
                parameterString += parameterKey+"="+parameterValue+"&";
            }
        }

        // Load-more moves to the next page, and a fresh search restarts at 1. Past pageSize
        // nothing is sent, but page stays incremented: page 3 with pageSize 3 becomes 4 and no
        // request is sent.
        if(loadMore) this.page+=1 ;else this.page=1;
        if(this.page<=this.pageSize){
            parameterString+="pn="+this.page+"&ps=10";

            jobService.searchJob(getRequest(parameterString)
                    .addControllerVariable("loadMore", loadMore).setLock());
        }
    }

    @Override
    public void onComplete(CommonResult result,String action) {
        // A missing return code, or code 202, ends handling without touching the list or stopping
        // the refresh.
        if(result.getRetCode()==null || result.getRetCode()==202) return;

        SearchJobResult jobResult = (SearchJobResult)result;

        if(jobResult.getResult()!=null){
            List<Job> jobList = jobResult.getResult().getJobPage();
            Paginator jobPaginator = jobResult.getResult().getJobPaginator();
            Boolean loadMore = (Boolean) result.getControllerVariables().get("loadMore");
            this.setJobData(jobList,jobPaginator,loadMore);
        }
    }

    @Override
    protected Context getContext() {
        return this.context;
    }
}
