/*
 * Carries a user's basic profile: name, avatar, gender tag id, and a type that decides which pair
 * of fields is meaningful, either school and major or company and position. Both pairs exist side
 * by side, and nothing here clears one pair when the type changes.
 */
package cn.branotia.core.user.model;

/**
 * 用户基础信息. type为0(学生)时填学校和专业, 为1(已工作)时填公司和职位, 见BaseInfoType
 */
public class BaseInfo {

    private String name;

    private String avatar;

    // 性别标签id
    private Long gender;

    /**
     * This is a primitive int, so a type that is never set reads as 0, which is the student case.
     */
    private int type;

    private String schoolName;

    private String major;

    private String companyName;

    private String position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getGender() {
        return gender;
    }

    public void setGender(Long gender) {
        this.gender = gender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
