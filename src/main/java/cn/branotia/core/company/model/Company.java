/*
 * Company data holder whose city, industry, stage and staffSize fields hold tag ids; each matching
 * *Value getter looks up the tag's display name through ConstantsManager on every call rather than
 * storing it.
 */
package cn.branotia.core.company.model;

import cn.branotia.core.base.constants.ConstantsManager;

/**
 * 公司
 */
public class Company {

    /**
     * All id and number fields are boxed, so each one stays null when the reply omits it.
     */
    private Long companyId;

    private String name;

    private String logoUrl;

    private String introduction;

    private String address;

    // 城市、行业领域、公司阶段、公司规模均为标签id, *Value取标签名称
    private Long city;

    private Long industry;

    private Long stage;

    private Long staffSize;

    // 认证状态, 见CompanyStatus
    private Integer status;

    // 公司级别, 用于职位排序权重
    private Integer level;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    /**
     * The name is derived, not stored: changing city changes what this returns, and the result for
     * a null or unknown id depends on ConstantsManager.
     */
    public String getCityValue() {
        return ConstantsManager.getTagsValue(city);
    }

    public Long getIndustry() {
        return industry;
    }

    public void setIndustry(Long industry) {
        this.industry = industry;
    }

    /**
     * Same lookup as getCityValue, applied to the industry tag id.
     */
    public String getIndustryValue() {
        return ConstantsManager.getTagsValue(industry);
    }

    public Long getStage() {
        return stage;
    }

    public void setStage(Long stage) {
        this.stage = stage;
    }

    /**
     * Same lookup as getCityValue, applied to the stage tag id.
     */
    public String getStageValue() {
        return ConstantsManager.getTagsValue(stage);
    }

    public Long getStaffSize() {
        return staffSize;
    }

    public void setStaffSize(Long staffSize) {
        this.staffSize = staffSize;
    }

    /**
     * Same lookup as getCityValue, applied to the staffSize tag id.
     */
    public String getStaffSizeValue() {
        return ConstantsManager.getTagsValue(staffSize);
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * level is a plain Integer with no range check here.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
