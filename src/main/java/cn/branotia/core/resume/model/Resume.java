/*
 * Holds a job seeker's resume for the resume screens. Basic fields are checked by the validation
 * annotations on them, and gender, education and work experience are stored as tag ids. Education,
 * work, project, certificate and skill entries are kept in child lists. Derived getters compute
 * the age, the display text for tag ids, a formatted entry date and an editable tag list. No
 * getter changes state, so calls can come in any order.
 */
package cn.branotia.core.resume.model;

import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.util.DateUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.core.validator.constraints.Constants;
import cn.branotia.core.validator.constraints.Length;
import cn.branotia.core.validator.constraints.NotBlank;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 简历: 基本信息, 个人标签, 自我评价和各项经历
 */
public class Resume {

    @Length(min = 1, max = 50, messageCode = 314)
    private String name;

    @NotBlank(messageCode = 321)
    private Timestamp birthday;

    @Constants(type = 0, messageCode = 320)
    private Long gender;

    @Constants(type = 2, messageCode = 322)
    private Long education;

    @Constants(type = 4, messageCode = 323)
    private Long workExperience;

    @Length(min = 1, max = 50, messageCode = 325)
    private String city;

    @Length(min = 1, max = 50, messageCode = 324)
    private String email;

    // 实习每周天数和实习月数, 取值见ConstantsManager.WORK_DAYS / WORK_MONTH
    private Long workDays;

    private Long workMonth;

    // 可到岗时间
    private Timestamp workEntryTime;

    private String mobile;

    private String avatar;

    // 完成度(百分比)
    private Integer completeness;

    /**
     * Tags are one comma-separated string; getTagsList splits it.
     */
    private String tags;

    private String assessment;

    /**
     * Each list starts empty, so its getter returns a list rather than null unless a setter later
     * stores null.
     */
    private List<Education> educationList = new ArrayList<Education>();

    private List<WorkExperience> workExperienceList = new ArrayList<WorkExperience>();

    private List<ProjectExperience> projectExperienceList = new ArrayList<ProjectExperience>();

    private List<Certificate> certificateList = new ArrayList<Certificate>();

    private List<Skill> skillList = new ArrayList<Skill>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Timestamp getBirthday() {
        return birthday;
    }

    public void setBirthday(Timestamp birthday) {
        this.birthday = birthday;
    }

    /**
     * Whole years from the birthday to today; null without a birthday.
     */
    public Integer getAge() {
        if (birthday == null) {
            return null;
        }
        // Both calendars use the default time zone and locale, so the age follows the device's
        // notion of today.
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar today = Calendar.getInstance();
        // The year difference comes first, then one is taken off if this year's birthday is still
        // ahead. Born on the 15th of a month, on the 14th of that same month the count is one
        // lower than the year difference. MONTH is zero-based, but only the comparison matters
        // here.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(
                Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public Long getGender() {
        return gender;
    }

    public void setGender(Long gender) {
        this.gender = gender;
    }

    public String getGenderValue() {
        // The display text comes from ConstantsManager.getTagsValue for the stored gender id;
        // getEducationValue does the same for education.
        return ConstantsManager.getTagsValue(gender);
    }

    public Long getEducation() {
        return education;
    }

    public void setEducation(Long education) {
        this.education = education;
    }

    public String getEducationValue() {
        return ConstantsManager.getTagsValue(education);
    }

    public Long getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(Long workExperience) {
        this.workExperience = workExperience;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getWorkDays() {
        return workDays;
    }

    public void setWorkDays(Long workDays) {
        this.workDays = workDays;
    }

    public Long getWorkMonth() {
        return workMonth;
    }

    public void setWorkMonth(Long workMonth) {
        this.workMonth = workMonth;
    }

    public Timestamp getWorkEntryTime() {
        return workEntryTime;
    }

    public void setWorkEntryTime(Timestamp workEntryTime) {
        this.workEntryTime = workEntryTime;
    }

    public String getWorkEntryDate() {
        // Returns an empty string, not null, when no entry time is set, because DateUtil.format
        // returns "" for null.
        return DateUtil.format(workEntryTime, "yyyy-MM-dd");
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getCompleteness() {
        return completeness;
    }

    public void setCompleteness(Integer completeness) {
        this.completeness = completeness;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * A new list on each call: the tags screen edits it and commits it back as one string.
     */
    public List<String> getTagsList() {
        // Arrays.asList alone would give a fixed-size list. Copying into an ArrayList lets the
        // caller add and remove tags before joining them back into one string.
        List<String> tagsList = new ArrayList<String>();
        // Without this check, an empty tags string would split into one empty entry; null or blank
        // tags give an empty list instead.
        if (StringUtils.isNotBlank(tags)) {
            // split reads TAGS_SPLIT as a regular expression and drops trailing empty pieces.
            tagsList.addAll(Arrays.asList(tags.split(ConstantsManager.TAGS_SPLIT)));
        }
        return tagsList;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public List<Education> getEducationList() {
        return educationList;
    }

    public void setEducationList(List<Education> educationList) {
        // The setters store the caller's list itself, so later changes to that list show through
        // the getters.
        this.educationList = educationList;
    }

    public List<WorkExperience> getWorkExperienceList() {
        return workExperienceList;
    }

    public void setWorkExperienceList(List<WorkExperience> workExperienceList) {
        this.workExperienceList = workExperienceList;
    }

    public List<ProjectExperience> getProjectExperienceList() {
        return projectExperienceList;
    }

    public void setProjectExperienceList(List<ProjectExperience> projectExperienceList) {
        this.projectExperienceList = projectExperienceList;
    }

    public List<Certificate> getCertificateList() {
        return certificateList;
    }

    public void setCertificateList(List<Certificate> certificateList) {
        this.certificateList = certificateList;
    }

    public List<Skill> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<Skill> skillList) {
        this.skillList = skillList;
    }
}
