/*
 * Response body wrapping one UserHeader object as userInfo, with the common result fields
 * inherited from BaseModelJson.
 */
package cn.branotia.community.model.json;

import cn.branotia.community.model.UserHeader;

public class UserHeaderJson extends BaseModelJson {
    private UserHeader userInfo;

    public UserHeader getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserHeader userInfo) {
        this.userInfo = userInfo;
    }
}
