/*
 * Live question calls: listing, committing, answering and supporting a question. Each method
 * passes the caller's request, a fixed endpoint under the question path and a new CommonResult to
 * the inherited sendRequest.
 */
package cn.branotia.core.live.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

public class QuestionService extends BaseService {

	public void getQuestionList(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/question/list.html", new CommonResult());
	}

	public void commit(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/question/commit.html", new CommonResult());

	}

	public void answer(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/question/answer.html", new CommonResult());
	}

	/**
	 * Uses its own support endpoint, separate from answer.
	 */
	public void support(CommonRequest request) {
		sendRequest(request, "http://www.service-host.example/i/live/question/support.html", new CommonResult());
	}

}
