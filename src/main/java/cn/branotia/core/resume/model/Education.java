/*
 * Education resume item: school, major, a level tag id and start and end times, with validation
 * rules declared as annotations and display strings derived on demand.
 */
package cn.branotia.core.resume.model;

import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.util.DateUtil;
import cn.branotia.core.validator.constraints.Constants;
import cn.branotia.core.validator.constraints.Length;
import cn.branotia.core.validator.constraints.NotBlank;

import java.sql.Timestamp;

/**
 * 教育经历
 */
public class Education extends ResumeItem {

    private Long educationId;

    /**
     * Without allowEmpty, school name and major are required and limited to 1 to 50 characters.
     */
    @Length(min = 1, max = 50, messageCode = 332)
    private String schoolName;

    @Length(min = 1, max = 50, messageCode = 333)
    private String major;

    /**
     * Must be a tag of type 2; getEducationLevelValue turns it into the tag's name.
     */
    @Constants(type = 2, messageCode = 334)
    private Long educationLevel;

    /**
     * Start and end times share message codes 329 and 330 with ProjectExperience, and no rule here
     * orders start before end.
     */
    @NotBlank(messageCode = 329)
    private Timestamp startTime;

    @NotBlank(messageCode = 330)
    private Timestamp endTime;

    @Override
    public Long getItemId() {
        return educationId;
    }

    public Long getEducationId() {
        return educationId;
    }

    public void setEducationId(Long educationId) {
        this.educationId = educationId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public Long getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(Long educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getEducationLevelValue() {
        return ConstantsManager.getTagsValue(educationLevel);
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    /**
     * Formats the time as year-month, a four-digit year then a two-digit month; the result for a
     * null time depends on DateUtil.
     */
    public String getStartTimeContent() {
        return DateUtil.format(startTime, "yyyy-MM");
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    /**
     * Same year-month format, applied to endTime.
     */
    public String getEndTimeContent() {
        return DateUtil.format(endTime, "yyyy-MM");
    }
}
