/*
 * Handles login for plugins by opening the login page through the shared BundleContextFactory. It
 * delivers the login result once to the listener set beforehand.
 */
package cn.branotia.base.service.impl;

import android.app.Activity;
import android.os.Bundle;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.core.user.model.User;

public class UserInfoServiceImpl implements UserInfoService {
	private CallbackListener loginListener;
	private User userInfo;

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User usr) {
		this.userInfo = usr;
	}

	@Override
	public void setSource(String source) {
		
	}

	@Override
	public void startWebView(Activity activity, String viewUrl, Bundle params) {
		
	}

	@Override
	public void autoLogin() {
		// Does nothing unless a UIBusService has been set on BundleContextFactory.
		BundleContextFactory.getInstance().openUri(IntentUtils.URL_LOGIN,null);
	}
	
	@Override
	public void setLoginListener(CallbackListener loginListener){
		this.loginListener = loginListener;
	}
	
	@Override
	public void callback(int parameter){
		if(loginListener!=null)
			loginListener.callback(parameter);
		loginListener = null;
	}
}
