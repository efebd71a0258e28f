/*
 * Static login helpers: a user counts as logged in only with a positive id and non-empty token,
 * and re-login goes through BundleContextFactory.
 */
package cn.branotia.plugin.community.utils;

import android.text.TextUtils;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;

public class LoginUtils {

	/**
	 * 社区是否已经登录
	 */
	public static boolean isCircleLoggedIn(){
		UserInfo userInfo = CircleConfig.getInstance()
				.getUserInfo();
		return userInfo.getUserId() > 0 && !TextUtils.isEmpty(userInfo.getUserToken());
	}
	
	/**
	 * 触发自动重新登录
	 */
	public static void autoLogin(){
		BundleContextFactory.getInstance().autoLogin();
	}
}
