/*
 * Holds the process-wide login state and a log level in one lazily created instance. setUser
 * builds a new UserInfo from a core User, or an empty one on logout. The three-argument form then
 * adds the login id and token to that UserInfo. getToken and isLogin both read from the same
 * UserInfo.
 */
package cn.branotia.community.config;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.UserInfo;
import cn.branotia.core.user.model.User;

public class CircleConfig {
	/**
	 * AppLog filters by its own logLevel field; nothing in AppLog reads this value.
	 */
	private int logLevel = AppLog.LEVEL_DEBUG;
	private UserInfo userInfo;

	private static CircleConfig instance;

	private CircleConfig() {
		userInfo = new UserInfo();
	}

	public static CircleConfig getInstance() {
		if (instance == null) {
			instance = new CircleConfig();
		}
		return instance;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * The login id and token are set after setUser(user) because that call replaces userInfo and
	 * would drop them.
	 */
	public void setUser(User user, String appId, String token) {
		this.setUser(user);
		userInfo.setLoginId(appId);
		userInfo.setUserToken(token);
	}

	/**
	 * A null user (logout) puts back the empty UserInfo the holder starts with, so isLogin is
	 * false and callers still find a UserInfo to read.
	 */
	public void setUser(User user) {
		if (user == null) {
			userInfo = new UserInfo();
		} else {
			userInfo = new UserInfo();
			userInfo.setUserId(user.getUserId());
			userInfo.setNickName(user.getNickName());
			userInfo.setUserAvatar(user.getAvatar());
			userInfo.setBaseInfo(user.getBaseInfo());
			// Every logged-in user gets 1024 here, while imageZipRate is left at 0.
			userInfo.setImageMaxSize(1024);
		}
	}
	
	public String getToken() {
		return userInfo != null ? userInfo.getUserToken(): null;
	}
	
	public boolean isLogin() {
		// UserInfo.getUserId returns -1 unless baseInfo has a nonblank name, so a user without one
		// counts as logged out.
		return userInfo != null && userInfo.getUserId() > 0;
	}
	
}
