/*
 * Answers the version, version code, channel, user agent and product id from Repository, the
 * product id being looked up from the package name. The remaining methods return fixed values.
 */
package cn.branotia.base.service.impl;

import android.content.Context;

import cn.branotia.base.device.Repository;
import cn.branotia.base.service.AppInfoService;

public class AppInfoServiceImpl implements AppInfoService {

	@Override
	public String getVersion() {
		return Repository.getVersion();
	}

	@Override
	public String getChannel() {
		return Repository.getChannel();
	}

	@Override
	public String getProduct() {
		return Repository.getProductIdByPacName();
	}

	/**
	 * Fixed at 1 rather than read from the device.
	 */
	@Override
	public int getAPILevel() {
		return 1;
	}

	/**
	 * Model, release, device id and SDK version all return null here, so callers must handle null.
	 */
	@Override
	public String getModelVersion() {
		return null;
	}

	@Override
	public String getRealseVersion() {
		return null;
	}

	@Override
	public String getDeviceId() {
		return null;
	}

	@Override
	public String getSdkVersion() {
		return null;
	}

	@Override
	public String getUserAgent() {
		return Repository.getUserAgent();
	}

	/**
	 * Both network checks report false.
	 */
	@Override
	public boolean isWapApn() {
		return false;
	}

	@Override
	public boolean isWifiConnected(Context context) {
		return false;
	}

	@Override
	public String getVersionCode() {
		return Repository.getVersionCode();

	}
}
