/*
 * Describes one sign-up form field and, through referenceList, the fields nested under it, forming
 * a tree of TicketField objects. It only holds values; nothing here checks the type code,
 * relativeValue or the option lists against each other.
 */
package cn.branotia.core.activity.model;

import cn.branotia.core.tags.model.Tags;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * 报名表单的一项. type: 1文本 2数字 3多行文本 4日期 5年月 6下拉选择 7多选 8单选;
 * 选择项取自tagsList(值为标签id)或valueList(值为文字).
 * referenceList中的项只在本项的值等于它们的relativeValue时显示.
 */
public class TicketField {

    private Long fieldId;

    // 提交时的参数名
    private String fieldName;

    // 显示的名称
    private String name;

    private Integer type;

    private String defaultValue;

    // 单选(type 8)按标签给出的默认标签id
    private String defaultTagsValue;

    /**
     * Has meaning only on a field that sits in another field's referenceList.
     */
    private String relativeValue;

    private List<Tags> tagsList;

    private List<String> valueList;

    /**
     * Recursive: each entry may have its own referenceList, so a form can nest more than one level
     * deep.
     */
    private List<TicketField> referenceList;

    @JsonProperty
    private boolean required;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultTagsValue() {
        return defaultTagsValue;
    }

    public void setDefaultTagsValue(String defaultTagsValue) {
        this.defaultTagsValue = defaultTagsValue;
    }

    public String getRelativeValue() {
        return relativeValue;
    }

    public void setRelativeValue(String relativeValue) {
        this.relativeValue = relativeValue;
    }

    public List<Tags> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<Tags> tagsList) {
        this.tagsList = tagsList;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }

    public List<TicketField> getReferenceList() {
        return referenceList;
    }

    public void setReferenceList(List<TicketField> referenceList) {
        this.referenceList = referenceList;
    }

    public boolean required() {
        return required;
    }
}
