/*
 * Fetches company information by handing the caller's CommonRequest, a fixed endpoint address and
 * a new CommonResult to the inherited sendRequest.
 */
package cn.branotia.core.company.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

/**
 * 公司
 */
public class CompanyService extends BaseService {

    /**
     * 获取公司信息
     * <p>
     * @param commonRequest
     */
    public void getCompany(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobs.example/i/company/get.html", new CommonResult());
    }
}
