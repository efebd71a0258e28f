/*
 * Holds the signed-in user's id, profile, image settings and token, with getters that fill gaps
 * from other sources. The user id is reported only when the base info has a nonblank name. The
 * avatar prefers the base-info avatar and prefixes relative paths with a fixed host. A blank token
 * falls back to the token cached in AppContext.
 */
package cn.branotia.community.model;

import cn.branotia.base.context.AppContext;
import cn.branotia.core.user.model.BaseInfo;
import cn.branotia.core.util.StringUtils;

public class UserInfo {
    private String loginId;
    private int userId;
    private String avatar;
    private String nickName;
    private int imageMaxSize;
    private int imageZipRate;
    private String userToken;
    private BaseInfo baseInfo;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * For example, userId 42 returns -1 when baseInfo is null or its name is blank, and 42 once a
     * name is set; getRealUserId skips this check.
     */
    public int getUserId() {
        if (baseInfo != null && !StringUtils.isBlank(baseInfo.getName())) {
            return userId;
        } else {
            return -1;
        }
    }

    public int getRealUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        if (baseInfo != null && StringUtils.isNotBlank(baseInfo.getAvatar())) {
            return baseInfo.getAvatar();
        } else if (avatar != null && !avatar.startsWith("http")) {
            return "http://www.circle.example" + avatar;
        } else {
            return avatar;
        }
    }

    public String getUserToken() {
        // A null or blank token falls back to AppContext's cached login token, so even a new
        // UserInfo may return a token.
        if (StringUtils.isBlank(userToken)) {
            return AppContext.getInstance().getCachedLoginToken();
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public int getImageZipRate() {
        return imageZipRate;
    }

    public void setImageZipRate(int imageZipRate) {
        this.imageZipRate = imageZipRate;
    }

    /**
     * The cast narrows the long, so ids above Integer.MAX_VALUE wrap to other ints, possibly
     * negative ones.
     */
    public void setUserId(long userId) {
        this.userId = (int) userId;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
