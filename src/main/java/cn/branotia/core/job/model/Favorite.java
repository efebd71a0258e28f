/*
 * A favorited job, holding only the Job it refers to.
 */
package cn.branotia.core.job.model;

/**
 * 职位收藏
 */
public class Favorite {

    private Job job;

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }
}
