/*
 * Serializable job-category node; parentId links a category to its parent, forming a tree.
 */
package cn.branotia.core.job.model;

import java.io.Serializable;

/**
 * 职位类别
 */
public class Category implements Serializable {

    /**
     * Explicit serialVersionUID; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long categoryId;

    private String categoryName;

    // 1 为根类别
    private Integer categoryLevel;

    /**
     * A plain id; nothing here keeps it consistent with categoryLevel.
     */
    private Long parentId;

    // 1 显示
    private Integer isShow;

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(Integer categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Returns the raw Integer, which may be null; the field comment says 1 means shown.
     */
    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }
}
