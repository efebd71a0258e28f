/*
 * Requests the home-page banner image list by passing the caller's CommonRequest, a fixed endpoint
 * address and a new CommonResult to the inherited sendRequest.
 */
package cn.branotia.core.common.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

/**
 * Banner相关服务
 */
public class BannerService extends BaseService {

    /**
     * 首页Banner图片列表
     * <p>
     * @param commonRequest
     */
    public void getBannerList(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobs.example/i/common/banner/list.html", new CommonResult());
    }
}
