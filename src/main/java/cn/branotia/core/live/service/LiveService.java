/*
 * Live-session calls for listing, detail, latest live, commit, join, polling and stop. Each method
 * forwards the caller's CommonRequest to the inherited sendRequest, together with its own endpoint
 * under the live path and a new CommonResult. Every method returns void, so any outcome comes
 * through the request object and sendRequest.
 */
package cn.branotia.core.live.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

public class LiveService extends BaseService {

	/**
	 * 获取直播列表
	 * 
	 * @param request
	 */
	public void getLiveList(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/jsonList.html", new CommonResult());

	}

	/**
	 * 获取直播详情
	 * 
	 * @param request
	 */
	public void getLiveDetail(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/getLive.html", new CommonResult());
	}

	/**
	 * Differs from getLiveDetail only in the endpoint; what counts as the last live is not decided
	 * in this class.
	 */
	public void getLastLive(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/getLastLive.html", new CommonResult());
	}

	public void commit(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/commit.html", new CommonResult());

	}

	public void join(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/join.html", new CommonResult());
	}

	/**
	 * Sends one request per call; nothing here repeats it, so any polling loop must live in the
	 * caller.
	 */
	public void polling(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/polling.html", new CommonResult());
	}

	public void stop(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/stop.html", new CommonResult());
	}
}
