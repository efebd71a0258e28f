/*
 * Wraps calls to a remote HTTP service for job search, job detail, favorites and applications.
 * Each method picks a fixed endpoint, creates a result object and hands the request, endpoint and
 * result to the inherited sendRequest. Search and detail pass result subclasses, while the rest
 * use a plain CommonResult. None of them returns a value.
 */
package cn.branotia.core.job.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.JobDetail;
import cn.branotia.core.job.search.SearchJobResult;

public class JobService extends BaseService {

	public void searchJob(CommonRequest request) {
		
		String url = "http://www.service.example/i/job/jsonList.html";
		CommonResult result = new SearchJobResult();
		this.sendRequest(request, url, result);
	}

	public void getJobDetail(CommonRequest request) {
		
		String url = "http://www.service.example/i/job/jsonDetail.html";
		CommonResult result = new JobDetail();
		this.sendRequest(request, url, result);
	}

	/**
	 * When favorite is true the remove endpoint is used; when false, the add endpoint is used.
	 */
	public void favorite(CommonRequest request, boolean favorite) {
		
		String url = "http://www.service.example/i/applicant/favorite/add.html";
		
		if(favorite){
			url = "http://www.service.example/i/applicant/favorite/remove.html";
		}
		
		CommonResult result = new CommonResult();
		this.sendRequest(request, url, result);
	}

	public void selectFavoriteList(CommonRequest request) {
		
		String url = "http://www.service.example/i/applicant/favorite/jsonList.html";
		CommonResult result = new CommonResult();
		this.sendRequest(request, url, result);
	}
	
	public void apply(CommonRequest request) {
		
		String url = "http://www.service.example/i/applicant/apply/do.html";
		CommonResult result = new CommonResult();
		this.sendRequest(request, url, result);
	}

	public void selectApplyList(CommonRequest request) {
		
		String url = "http://www.service.example/i/applicant/apply/jsonList.html";
		CommonResult result = new CommonResult();
		this.sendRequest(request, url, result);
	}

}
