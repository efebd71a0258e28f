/*
 * Holds one process-wide set of host services and an Android Context, filled in through the
 * setters and read by plugins through getInstance. Nothing is set at construction, so setContext
 * must run before startActivity. Until the matching service is set, autoLogin and openUri do
 * nothing.
 */
package cn.branotia.base.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branotia.base.service.AppInfoService;
import cn.branotia.base.service.EventWatcherService;
import cn.branotia.base.service.UserInfoService;

public class BundleContextFactory {
	private UIBusService uiBusService;
	private UserInfoService userInfoService;
	private AppInfoService appInfoService;
	private EventWatcherService eventWatcherService;
	private Context context;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static BundleContextFactory instance = new BundleContextFactory();
	private BundleContextFactory(){}
	public static BundleContextFactory getInstance(){ return instance; }

	public UIBusService getUIBusService() {
		return uiBusService;
	}
	public void setUIBusService(UIBusService uiBusService) {
		this.uiBusService = uiBusService;
	}
	public UserInfoService getUserInfoService() {
		return userInfoService;
	}
	public void setUserInfoService(UserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}
	public AppInfoService getAppInfoService() {
		return appInfoService;
	}
	public void setAppInfoService(AppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}
	public EventWatcherService getEventWatcherService() {
		return eventWatcherService;
	}
	public void setEventWatcherService(EventWatcherService eventWatcherService) {
		this.eventWatcherService = eventWatcherService;
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Replaces any component already on the intent. FLAG_ACTIVITY_NEW_TASK is needed to start an
	 * activity from a non-Activity context, and setFlags also clears any flags set earlier.
	 */
	public void startActivity(Intent it,Class cls){
		it.setClass(context, cls);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
	
	public void autoLogin(){
		if(userInfoService!=null)
			userInfoService.autoLogin();
	}
	
	public void openUri(String uri,Bundle params){
		if(uiBusService!=null)
			uiBusService.openUri(uri,params);
	}
}
