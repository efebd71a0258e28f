/*
 * Callback with a boolean lock hook, an unlock hook and a completion hook taking a CommonResult
 * and a service name.
 */
package cn.branotia.core.base.common;

import cn.branotia.core.http.model.CommonResult;

public interface ServiceListener {
	boolean lockRequest();
	void unlockRequest();
	void complete(CommonResult result, String serviceName);
}
