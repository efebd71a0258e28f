/*
 * Declares the job-application data operations with paging support; every query returns a new
 * empty list and every insert, delete and update returns 0, without reading its arguments.
 */
package cn.branotia.core.job.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.job.model.Apply;
import cn.branotia.core.job.model.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘申请
 */
public class ApplyDao extends BaseService {

    public List<Apply> selectApplys(Apply apply, PageBounds pageBounds) {
        return new ArrayList<Apply>();
    }

    public int insertApply(Apply apply) {
        return 0;
    }

    public int deleteApply(Apply apply) {
        return 0;
    }

    public int updateApply(Apply apply) {
        return 0;
    }

    /**
     * 根据招聘IDs获取申请数
     * <p>
     * @param jobIds
     * @return
     */
    public List<Job> selectApplyCountByJobIds(List<Long> jobIds) {
        // Returns an empty list even for a non-empty jobIds, so callers get no per-job counts from
        // this method.
        return new ArrayList<Job>();
    }

    /**
     * 根据用户IDs获取申请
     * <p>
     * @param userIds
     * @return
     */
    public List<Apply> selectApplyByUserIds(List<Long> userIds) {
        return new ArrayList<Apply>();
    }
}
