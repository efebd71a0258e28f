/*
 * Submits user feedback by handing the caller's CommonRequest, a fixed commit endpoint address and
 * a new CommonResult to the inherited sendRequest.
 */
package cn.branotia.core.common.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

/**
 * 反馈
 */
public class FeedbackService extends BaseService {

    /**
     * 意见反馈
     * <p>
     * @param commonRequest
     */
    public void feedback(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobs.example/i/common/feedback/commit.html", new CommonResult());
    }
}
