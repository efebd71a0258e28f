/*
 * Login entry points for plugins: autoLogin starts a login, and callback hands its int result to
 * the listener set beforehand.
 */
package cn.branotia.base.service;

import android.app.Activity;
import android.os.Bundle;

public interface UserInfoService {
	void autoLogin();
	void setLoginListener(CallbackListener loginListener);
	void callback(int result);

	void setSource(String source);
	void startWebView(Activity activity, String viewUrl, Bundle params);
}
