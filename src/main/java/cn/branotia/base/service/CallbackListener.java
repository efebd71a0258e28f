/*
 * Receives one int result, as passed on by UserInfoService.callback.
 */
package cn.branotia.base.service;

public interface CallbackListener {
	void callback(int parameter);
}
