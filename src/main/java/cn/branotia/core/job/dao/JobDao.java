/*
 * Combines a remote job search with local job operations: searchJob hands the caller's
 * CommonRequest, a fixed list endpoint and a new SearchJobResult to the inherited sendRequest,
 * while selectJobs returns a new empty list and insert, delete, update and publish each return 0.
 */
package cn.branotia.core.job.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.job.search.SearchJobResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位
 */
public class JobDao extends BaseService {

    /**
     * 搜索招聘
     * <p>
     * @param commonRequest
     */
    public void searchJob(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobs.example/i/job/jsonList.html", new SearchJobResult());
    }

    public List<Job> selectJobs(Job job, PageBounds pageBounds) {
        return new ArrayList<Job>();
    }

    public int insertJob(Job job) {
        return 0;
    }

    public int deleteJob(Job job) {
        return 0;
    }

    public int updateJob(Job job) {
        return 0;
    }

    public int publishJob(Job job) {
        return 0;
    }

}
