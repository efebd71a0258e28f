/*
 * Stores one tag row: an id, a display name, the tag type it belongs to and a status. Value and
 * image fields are filled for overseas mobile tags. Resume's gender and education fields hold ids
 * of such rows, and @Constants checks those ids by type.
 */
package cn.branotia.core.tags.model;

/**
 * 标签: 一个常量值(城市、学历、证书、海外手机区号等), 按type分组
 */
public class Tags {

    private Long tagsId;

    private String name;

    // 所属类型, 见ConstantsManager中的类型常量
    private Long type;

    private Integer status;

    // 海外手机标签的国家区号
    private String value;

    // 海外手机标签的国旗图片
    private String image;

    public Long getTagsId() {
        return tagsId;
    }

    public void setTagsId(Long tagsId) {
        this.tagsId = tagsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
