/*
 * Hooks the community plugin into an OSGi framework: start creates and registers a broadcast
 * receiver, and stop unregisters it and releases whichever of the four service registrations are
 * set. The receiver edits the user record taken from the circle config, and on logout it wipes
 * that record's id, token, avatar and login id.
 */
package cn.branotia.plugin.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.uibus.CommunityUIRouter;
import cn.branotia.plugin.community.utils.AvatarHelper;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class MyActivator implements BundleActivator {
	
	/**
	 * Read once when the activator is built, so the receiver mutates the object that getUserInfo
	 * returned at that moment.
	 */
	UserInfo userInfo = CircleConfig.getInstance().getUserInfo();

	EventBroadcastReceiver eventBroadcastReceiver;
	
	ServiceRegistration serviceRegistration1;
	
	ServiceRegistration serviceRegistration2;
	
	ServiceRegistration serviceRegistration3;
	
	ServiceRegistration serviceRegistration4;
	
	CommunityUIRouter uirouter;
	
	@Override
	public void start(BundleContext context) {
		eventBroadcastReceiver = new EventBroadcastReceiver();
		// The receiver registers through the context held by BundleContextFactory, not through the
		// BundleContext passed to start.
		eventBroadcastReceiver.register();
	}

	@Override
	public void stop(BundleContext context) {
		if(eventBroadcastReceiver != null) {
			eventBroadcastReceiver.unregister();
		}
		// Each registration is released only if its field was set; unset ones are skipped.
		if (serviceRegistration1 != null) {
			context.ungetService(serviceRegistration1.getReference());
		}
		
		if (serviceRegistration2 != null) {
			context.ungetService(serviceRegistration2.getReference());
		}
		
		if (serviceRegistration3 != null) {
			context.ungetService(serviceRegistration3.getReference());
		}
		
		if (serviceRegistration4 != null) {
			context.ungetService(serviceRegistration4.getReference());
		}
	}
	
	private class EventBroadcastReceiver extends BroadcastReceiver {
		final String INTENT_ACTION_GET_USERINFO = "cn.branotia.community.intent.action.GET_USERINFO";
		final String INTENT_ACTION_LOGGED_OUT = "cn.branotia.community.intent.action.LOGGED_OUT";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions are tested in turn rather than as else branches, but an intent has a
			// single action, so at most one branch runs.
			if(INTENT_ACTION_GET_USERINFO.equals(action)) {
				Bundle bundle = intent.getExtras();
				boolean isGetUserInfo = bundle.getBoolean("isGetUserInfo");
				// A missing extra reads as false from getBoolean, so only an explicit true resets
				// the id to zero.
				if (isGetUserInfo) {
					userInfo.setUserId(new Long(0));
				}
			}
			if(INTENT_ACTION_LOGGED_OUT.equals(action)) {
				// 登出发动登出广播时设置无效的userInfo
				userInfo.setUserId(new Long(0));
				userInfo.setUserToken(null);
				userInfo.setUserAvatar(null);
				userInfo.setLoginId(null);
				AvatarHelper.hasDeal = false;
			}
		}
		
		void register(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(INTENT_ACTION_LOGGED_OUT);
			intentFilter.addAction(INTENT_ACTION_GET_USERINFO);
			BundleContextFactory.getInstance().getContext().registerReceiver(this, intentFilter);
		}
		
		void unregister(){
			// This uses the same factory context as register, which Android requires when
			// unregistering a receiver.
			BundleContextFactory.getInstance().getContext().unregisterReceiver(this);
		}
	}
}
