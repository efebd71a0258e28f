/*
 * Gives plugins the app's build details, device details and network type, all as strings except
 * getAPILevel and the two network checks.
 */
package cn.branotia.base.service;

import android.content.Context;

public interface AppInfoService {
    String getVersion();
    String getChannel();
    String getUserAgent();
    String getProduct();
    int getAPILevel();
    String getModelVersion();
    String getRealseVersion();
    String getDeviceId();
    String getSdkVersion();
    boolean isWapApn(); //wifi和wap 区分
    boolean isWifiConnected(Context context);
    String getVersionCode();
}
