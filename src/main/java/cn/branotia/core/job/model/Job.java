/*
 * Job posting model holding ids, text, salary bounds, coded attributes, counters and timestamps,
 * with validation annotations on the entered fields. Display getters turn codes into text through
 * ConstantsManager and CommonStatus. getPublishDate renders the publish time relative to now, and
 * getScore computes a ranking value from publish age, company level and bonus. Company-derived
 * getters read the associated Company and fall back to defaults when it is set to null.
 */
package cn.branotia.core.job.model;

import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.base.status.CommonStatus;
import cn.branotia.core.company.model.Company;
import cn.branotia.core.util.DateUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.core.validator.constraints.Constants;
import cn.branotia.core.validator.constraints.Length;
import cn.branotia.core.validator.constraints.NotBlank;
import cn.branotia.core.validator.constraints.Range;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 职位
 */
public class Job {

    private Long jobId;

    private Long userId;

    private Long companyId;

    /**
     * The NotBlank constraint here sits on a Long with message code 340; type uses the same
     * constraint with code 341.
     */
    @NotBlank(messageCode = 340)
    private Long category;

    private Integer applyStatus;

    @Length(min = 1, max = 50, messageCode = 342)
    private String position;

    /**
     * Same 1 to 50 length bounds as position, but with allowEmpty set; getTagsList treats the
     * value as comma-separated.
     */
    @Length(allowEmpty = true, min = 1, max = 50, messageCode = 343)
    private String tags;

    /**
     * Both salary bounds carry a 0 to 100 range constraint, each with its own message code.
     */
    @Range(min = 0, max = 100, messageCode = 344)
    private Integer lowestSalary;

    @Range(min = 0, max = 100, messageCode = 345)
    private Integer highestSalary;

    /**
     * Free-text salary held apart from lowestSalary and highestSalary; no method here derives one
     * from the others.
     */
    private String salary;

    @NotBlank(messageCode = 341)
    private Long type;

    /**
     * The coded attributes carry a Constants constraint with type 1 here, 3 for workExperience and
     * 2 for education, yet their display getters all resolve through
     * ConstantsManager.getTagsValue.
     */
    @Constants(messageCode = 346, type = 1)
    private Long city;

    private Integer vacancy;

    @Constants(messageCode = 347, type = 3)
    private Long workExperience;

    @Constants(messageCode = 348, type = 2)
    private Long education;

    private Integer workDays;

    private Integer workMonth;

    /**
     * Description must be 1 to 5000 characters, while requirements only has a 5000 maximum.
     */
    @Length(min = 1, max = 5000, messageCode = 349)
    private String description;

    @Length(max = 5000, messageCode = 385)
    private String requirements;

    private String address;

    private Long commentCount;

    private Long viewCount;

    private Double score;

    // 权重
    private Integer bonus;

    private Integer status;

    private Timestamp publishTime;

    private Timestamp createTime;

    private Timestamp updateTime;

    // 关联的公司
    private Company company = new Company();

    // 该职位的申请数
    private int applyCount;

    // 逻辑删除
    private Boolean deleted;

    public Long getCategory() {
        return category;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * Category codes resolve through ConstantsManager.getCategoryValue, unlike the other coded
     * fields.
     */
    public String getCategoryValue() {
        return ConstantsManager.getCategoryValue(category);
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTags() {
        return tags;
    }

    public List<String> getTagsList() {
        List<String> tagsList;
        // Blank tags give a new mutable empty list. Otherwise Arrays.asList wraps the split result
        // in a fixed-size list whose add and remove throw UnsupportedOperationException. Parts are
        // not trimmed and trailing empty parts are dropped, so "java, remote," yields ["java", "
        // remote"].
        if (StringUtils.isNotBlank(tags)) {
            String[] segs = tags.split(",");
            tagsList = Arrays.asList(segs);
        } else {
            tagsList = new ArrayList<String>();
        }
        return tagsList;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getLowestSalary() {
        return lowestSalary;
    }

    public void setLowestSalary(Integer lowestSalary) {
        this.lowestSalary = lowestSalary;
    }

    public Integer getHighestSalary() {
        return highestSalary;
    }

    public void setHighestSalary(Integer highestSalary) {
        this.highestSalary = highestSalary;
    }

    public String getTypeValue() {
        return ConstantsManager.getTagsValue(type);
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getCityValue() {
        return ConstantsManager.getTagsValue(city);
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    public Integer getVacancy() {
        return vacancy;
    }

    public void setVacancy(Integer vacancy) {
        this.vacancy = vacancy;
    }

    public String getWorkExperienceValue() {
        return ConstantsManager.getTagsValue(workExperience);
    }

    public void setWorkExperience(Long workExperience) {
        this.workExperience = workExperience;
    }

    public Long getWorkExperience() {
        return workExperience;
    }

    public String getEducationValue() {
        return ConstantsManager.getTagsValue(education);
    }

    public Long getEducation() {
        return education;
    }

    public void setEducation(Long education) {
        this.education = education;
    }

    public Integer getWorkDays() {
        return workDays;
    }

    public void setWorkDays(Integer workDays) {
        this.workDays = workDays;
    }

    public Integer getWorkMonth() {
        return workMonth;
    }

    public void setWorkMonth(Integer workMonth) {
        this.workMonth = workMonth;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getCommentCount() {
        // A null count reads as 0, and getViewCount does the same, so neither getter returns null.
        return commentCount == null ? 0L : commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getViewCount() {
        return viewCount == null ? 0L : viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public Double getScore() {
        // Without a publish time the score is 0.0, before the company or the bonus is consulted.
        if (publishTime == null) {
            return 0.0;
        }
        // Converts the minute gap from DateUtil.getDiffMinutes into fractional hours; for example,
        // 90 minutes gives 1.5.
        double hour = DateUtil.getDiffMinutes(publishTime, new Date()) / 60.0;
        // Used when the company or its level is null; otherwise a level of 2 gives 10^2 = 100.
        double companyBonus = 10.0;
        if (company != null && company.getLevel() != null) {
            companyBonus = Math.pow(10, company.getLevel().intValue());
        }

        // Equivalent to 50 * companyBonus / (1 + hour)^1.8 + bonus. With companyBonus 10 and bonus
        // 0, hour 0 gives 500 and hour 3 gives 500 / 4^1.8, about 41.2, so the value falls as the
        // posting ages.
        return companyBonus / (Math.pow(1 + hour, 1.8) / 50) + this.getBonus();
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Integer getBonus() {
        // Reading the bonus writes 0 into a null field, so this getter changes the object's state;
        // this is why getScore can add the result without unboxing null.
        if (bonus == null) {
            this.bonus = 0;
        }
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusValue() {
        // The status text is looked up by code in CommonStatus.getDescription.
        return CommonStatus.getDescription(status);
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Timestamp getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Timestamp publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishDate() {
        // DateUtil.getDays gives the day count for publishTime. A count of 0 shows today's label
        // and 8 or more shows the date as yyyy-MM-dd. Every other value, negatives included, shows
        // the count with the days-ago suffix; for example, 3 becomes 3天前.
        int nDayCount = DateUtil.getDays(publishTime);
        if (nDayCount == 0)
            return "今天";
        else if (nDayCount >= 8)
            return DateUtil.format(publishTime, "yyyy-MM-dd");
        return nDayCount + "天前";
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public Company getCompany() {
        return company;
    }

    public String getCompanyName() {
        // With company set to null, the name getter returns an empty string, the code getters
        // return 0 and the value getters return null, so each kind needs its own empty check.
        return company == null ? "" : company.getName();
    }

    public Long getCompanyIndustry() {
        return company == null ? Long.valueOf(0L) : company.getIndustry();
    }

    public String getCompanyIndustryValue() {
        return company == null ? null : company.getIndustryValue();
    }

    public Long getCompanyStage() {
        return company == null ? Long.valueOf(0L) : company.getStage();
    }

    public String getCompanyStageValue() {
        return company == null ? null : company.getStageValue();
    }

    public Long getCompanyStaffSize() {
        return company == null ? Long.valueOf(0L) : company.getStaffSize();
    }

    public String getCompanyStaffSizeValue() {
        return company == null ? null : company.getStaffSizeValue();
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public List<Long> getCategoryIdList() {
        // Always returns null, whatever the category, so callers must check for null before
        // iterating.
        return null;
    }

    public int getApplyCount() {
        // A primitive count, so an unset value reads as 0 rather than null.
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public Boolean getDeleted() {
        // A boxed flag that stays null until set, so unboxing it into a plain boolean can throw
        // NullPointerException.
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Integer applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }
}
