/*
 * Describes one skill entry of a resume: a name checked to 1–50 characters, a level checked to
 * 1–5, and a level name. getItemId exposes skillId as the identifier that ResumeItem asks for.
 */
package cn.branotia.core.resume.model;

import cn.branotia.core.validator.constraints.Length;
import cn.branotia.core.validator.constraints.Range;

/**
 * 技能, 等级1到5
 */
public class Skill extends ResumeItem {

    private Long skillId;

    @Length(min = 1, max = 50, messageCode = 382)
    private String skillName;

    @Range(min = 1, max = 5, messageCode = 383)
    private Integer skillLevel;

    /**
     * Stored as given; nothing here derives it from skillLevel.
     */
    private String skillLevelName;

    @Override
    public Long getItemId() {
        return skillId;
    }

    public Long getSkillId() {
        return skillId;
    }

    public void setSkillId(Long skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public Integer getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(Integer skillLevel) {
        this.skillLevel = skillLevel;
    }

    public String getSkillLevelName() {
        return skillLevelName;
    }

    public void setSkillLevelName(String skillLevelName) {
        this.skillLevelName = skillLevelName;
    }
}
