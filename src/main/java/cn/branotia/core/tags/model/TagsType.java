/*
 * Describes one tag type. The constructor sets the id, name and description, and only getters
 * follow, so an instance never changes after it is built.
 */
package cn.branotia.core.tags.model;

/**
 * 标签类型: id, 名称(用于参数名)和描述(用于显示)
 */
public class TagsType {

    private Long typeId;

    private String typeName;

    private String typeDescription;

    public TagsType(Long typeId, String typeName, String typeDescription) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeDescription = typeDescription;
    }

    public Long getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeDescription() {
        return typeDescription;
    }
}
