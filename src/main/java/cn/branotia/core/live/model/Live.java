/*
 * Live session data holder: ids, host, display and sharing text, plus Integer status, videoType
 * and watchCount, each of which is null when absent.
 */
package cn.branotia.core.live.model;

import cn.branotia.core.user.model.User;

/**
 * 直播. status: 0未开始 1直播中 2已结束 3回放; videoType见LiveVideoType
 */
public class Live {

    private Long liveId;

    // 主播
    private Long userId;

    /**
     * The host as a full User; nothing here keeps it in step with userId, so either can be set
     * alone.
     */
    private User user;

    private String name;

    private String playUrl;

    private String smallImageUrl;

    /**
     * shareTitle and shareDescription are plain strings held for sharing; no defaults are filled
     * in.
     */
    private String shareTitle;

    private String shareDescription;

    private String inviteFrom;

    /**
     * Raw code matching the class comment's four states, 0 to 3; no check rejects other values.
     */
    private Integer status;

    /**
     * Raw Integer code whose meanings are defined outside this class.
     */
    private Integer videoType;

    /**
     * Boxed, so it is null rather than 0 when the reply omits it, and unboxing a null would throw.
     */
    private Integer watchCount;

    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getInviteFrom() {
        return inviteFrom;
    }

    public void setInviteFrom(String inviteFrom) {
        this.inviteFrom = inviteFrom;
    }

    /**
     * Returns the boxed code; comparing it with == against an int unboxes it and throws on null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getVideoType() {
        return videoType;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    public Integer getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(Integer watchCount) {
        this.watchCount = watchCount;
    }
}
