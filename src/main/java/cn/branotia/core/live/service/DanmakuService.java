/*
 * Danmaku calls: each method hands the caller's request, its own fixed list or commit endpoint and
 * a new CommonResult to the inherited sendRequest.
 */
package cn.branotia.core.live.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

public class DanmakuService extends BaseService {

	public void getDanmakuList(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/danmaku/list.html", new CommonResult());
	}

	public void commit(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/danmaku/commit.html", new CommonResult());
	}

}
