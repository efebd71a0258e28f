/*
 * Job-detail reply: the job plus applied and favorite flags, read from top-level keys.
 */
package cn.branotia.core.job.model;

import cn.branotia.core.http.model.CommonResult;

/**
 * 职位详情的返回: 职位, 以及当前用户是否已申请、已收藏("true"/"false")
 */
public class JobDetail extends CommonResult {

    private Job job;

    /**
     * The flags are strings, so they are compared with "true" rather than used as booleans.
     */
    private String applied;

    private String favorite;

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public String getApplied() {
        return applied;
    }

    public void setApplied(String applied) {
        this.applied = applied;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
