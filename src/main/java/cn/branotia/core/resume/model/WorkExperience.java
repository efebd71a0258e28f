/*
 * Holds one job on a resume: company, position, start and end times and a summary, each checked by
 * its validation annotation. getItemId hands experienceId to ResumeItem as the item's identifier.
 * The two Content getters format the times for display.
 */
package cn.branotia.core.resume.model;

import cn.branotia.core.util.DateUtil;
import cn.branotia.core.validator.constraints.Length;
import cn.branotia.core.validator.constraints.NotBlank;

import java.sql.Timestamp;

/**
 * 工作经历
 */
public class WorkExperience extends ResumeItem {

    private Long experienceId;

    @Length(min = 1, max = 50, messageCode = 326)
    private String companyName;

    @Length(min = 1, max = 50, messageCode = 328)
    private String position;

    @NotBlank(messageCode = 329)
    private Timestamp startTime;

    @NotBlank(messageCode = 330)
    private Timestamp endTime;

    @Length(min = 1, max = 5000, messageCode = 331)
    private String summary;

    @Override
    public Long getItemId() {
        return experienceId;
    }

    public Long getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(Long experienceId) {
        this.experienceId = experienceId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeContent() {
        // Keeps month precision only. A null start gives an empty string through DateUtil.format;
        // getEndTimeContent does the same for the end time.
        return DateUtil.format(startTime, "yyyy-MM");
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeContent() {
        return DateUtil.format(endTime, "yyyy-MM");
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
