/*
 * Callback that receives a CommonResult together with a service name string.
 */
package cn.branotia.core.base.common;

import cn.branotia.core.http.model.CommonResult;

public interface CompleteListener {
	void complete(CommonResult result, String serviceName);
}
