/*
 * Callback interface receiving one CommonResponse when a service request completes.
 */
package cn.branotia.community.service;

import cn.branotia.community.model.json.CommonResponse;

public interface RequestDoneListener {
	public void OnRefreshCompleted(CommonResponse response);
}
