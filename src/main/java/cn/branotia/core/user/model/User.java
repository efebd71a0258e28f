/*
 * Represents an account: id, names, two avatar sizes, an optional BaseInfo, and create and update
 * times. hasBaseInfo decides whether the profile counts as filled in. The IM getters turn numeric
 * user ids into IM account strings.
 */
package cn.branotia.core.user.model;

import cn.branotia.core.util.StringUtils;

import java.sql.Timestamp;

/**
 * 用户
 */
public class User {

    private Long userId;

    private String name;

    private String nickName;

    private String avatar;

    private String smallAvatar;

    private BaseInfo baseInfo;

    private Timestamp createTime;

    private Timestamp updateTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Base info counts only with a non-blank name, as CircleConfig's login check does.
     */
    public boolean hasBaseInfo() {
        // A BaseInfo whose name is null or only whitespace counts as missing; a name of two spaces
        // gives false.
        return baseInfo != null && StringUtils.isNotBlank(baseInfo.getName());
    }

    /**
     * The IM account of a user is the user id as text; Tools.getUserId reads it back.
     */
    public String getIMUserId() {
        // The null check has to come first: passing a null Long to the long parameter would throw
        // NullPointerException on unboxing.
        return userId == null ? null : getTargetIMUserId(userId);
    }

    /**
     * Uses no state of this user, so any id maps to its decimal text; 42 becomes "42".
     */
    public String getTargetIMUserId(long otherUserId) {
        return String.valueOf(otherUserId);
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
}
