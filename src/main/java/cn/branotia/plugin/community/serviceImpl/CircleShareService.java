/*
 * Contract for sharing data from an activity with a result listener.
 */
package cn.branotia.plugin.community.serviceImpl;

import android.app.Activity;

public interface CircleShareService {

	public void share(Activity activity, ShareData shareData, ShareResultListener shareResultListener);
	
}
