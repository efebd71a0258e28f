/*
 * Job application record: the applied job and an Integer status code, which is null when absent.
 */
package cn.branotia.core.job.model;

/**
 * 职位申请: 申请的职位及申请状态(见ApplicantApplyStatus)
 */
public class Apply {

    private Job job;

    private Integer status;

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
