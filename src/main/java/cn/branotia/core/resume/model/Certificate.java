/*
 * Certificate resume item whose certType is a tag id checked by @Constants; getCategory resolves
 * that tag and then its tag type, so the category follows the tag data held by ConstantsManager.
 */
package cn.branotia.core.resume.model;

import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.tags.model.Tags;
import cn.branotia.core.tags.model.TagsType;
import cn.branotia.core.validator.constraints.Constants;
import cn.branotia.core.validator.constraints.Length;

/**
 * 证书. certType是证书标签id(金融类、外语类或其他, 标签类型9、10、11); 选"其他"时证书名称由用户填写
 */
public class Certificate extends ResumeItem {

    private Long certId;

    /**
     * Validation fails with message code 379 unless the id belongs to a tag of type 9, 10 or 11.
     */
    @Constants(type = { 9, 10, 11 }, messageCode = 379)
    private Long certType;

    /**
     * allowEmpty lets name and score be left empty, but when given they must be 1 to 50
     * characters.
     */
    @Length(allowEmpty = true, min = 1, max = 50, messageCode = 380)
    private String certName;

    @Length(allowEmpty = true, min = 1, max = 50, messageCode = 381)
    private String certScore;

    /**
     * ResumeItem's generic id, which here is the certificate id.
     */
    @Override
    public Long getItemId() {
        return certId;
    }

    public Long getCertId() {
        return certId;
    }

    public void setCertId(Long certId) {
        this.certId = certId;
    }

    public Long getCertType() {
        return certType;
    }

    public void setCertType(Long certType) {
        this.certType = certType;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getCertScore() {
        return certScore;
    }

    public void setCertScore(String certScore) {
        this.certScore = certScore;
    }

    /**
     * The certificate's category is the type of its certType tag; null while the tag is unknown.
     */
    public TagsType getCategory() {
        // Two lookups: from id to tag, then from the tag's type id to TagsType.
        Tags tags = ConstantsManager.getTags(certType);
        return tags == null ? null : ConstantsManager.getTagsType(tags.getType());
    }
}
