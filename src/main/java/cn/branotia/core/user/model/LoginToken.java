/*
 * Bundles what a login returns: the User, its token and an app id, stored through setters and read
 * back by getters.
 */
package cn.branotia.core.user.model;

/**
 * 登录返回: 用户, 登录令牌和应用id
 */
public class LoginToken {

    private User user;

    private String token;

    private String appId;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
