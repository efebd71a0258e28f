/*
 * Shared base for the job list screens. It holds the adapter, the refreshable grid and the filter
 * state, makes sure the tag constants are loaded before any search, and merges each page of
 * results into the list. Subclasses build and send their own query in doSearch and call setJobData
 * from their onComplete. The page and pageSize counters it updates come from
 * BasePaginatorController.
 */
package cn.branotia.app.controller.job;

import android.content.Context;

import cn.branotia.app.adapter.JobListAdapter;
import cn.branotia.app.controller.common.ConstantsController;
import cn.branotia.base.controller.BasePaginatorController;
import cn.branotia.base.widget.RefreshableGridView;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.Job;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职位基本控制类
 */
public abstract  class BaseJobController extends  BasePaginatorController{

    protected JobListAdapter adapter;

    protected RefreshableGridView refreshableGridView;

    /**
     * Optional filter that a subclass appends to its query; null means no filter.
     */
    protected Integer status = null;

    /**
     * Search filters keyed by numeric parameter code; SearchJobController turns these into query
     * parameters.
     */
    protected Map<Long, String> parametersMap = new HashMap<Long, String>() ;

    protected final Context context;

    private ConstantsController constantsController;

    public BaseJobController(Context context) {
        this.context = context;
        this.constantsController = new ConstantsController(context);
    }

    /**
     * 搜索职位
     * @param loadMore 是否加载更多(取下一页的数据)
     */
    public void searchJob(final boolean loadMore){

        // If the tags are not loaded yet, the constants are fetched first and the search runs from
        // the completion callback; otherwise the search runs at once.
        if(ConstantsManager.getTagsMap()==null || ConstantsManager.getTagsMap().size()==0){
            constantsController.setCompleteListener(new CompleteListener(){

                @Override
                public void complete(CommonResult result,String action) {
                    //更新完标签后查找职位
                    doSearch(loadMore);
                }
            });
            constantsController.getConstants();
        }else{
            doSearch(loadMore);
        }
    }

    protected abstract void doSearch(boolean loadMore);

    protected void setJobData(List<Job> jobList, Paginator jobPaginator, Boolean loadMore){
        // A null loadMore, for example from a result without that variable, is treated as a fresh
        // search that replaces the list.
        if(loadMore!=null &&  loadMore){
            this.adapter.getDataList().addAll(jobList);
        }else {
            this.adapter.setDataList(jobList);
        }

        if (jobPaginator != null) {
            this.page=jobPaginator.getPage();
            // pageSize holds the total page count, so it acts as the last page number. For
            // example, page 3 of 3 marks no more data, while page 2 of 3 allows more.
            this.pageSize = jobPaginator.getTotalPages();

            if(page==pageSize){
                this.refreshableGridView.setNoMoreData(true);
            }else{
                this.refreshableGridView.setNoMoreData(false);
            }
        }

        // The refresh indicator is stopped whether or not a paginator came back.
        this.refreshableGridView.finishRefresh(false);
    }

/************################################################相关属性设置*****************************************************/
    public Map<Long, String> getParametersMap() {
        return parametersMap;
    }

    public void setAdapter(JobListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setJobGridView(RefreshableGridView jobGridView){
        this.refreshableGridView = jobGridView;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
