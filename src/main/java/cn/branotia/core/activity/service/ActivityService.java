/*
 * Wraps four server endpoints: list activities, fetch one activity, list a user's tickets, and
 * enroll. Each method passes the caller's request, its endpoint and a new CommonResult to the
 * inherited sendRequest, and returns nothing itself.
 */
package cn.branotia.core.activity.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

public class ActivityService extends BaseService {

	/**
	 * 获取活动列表
	 */
	public void getActivityList(CommonRequest request) {
		// Each call builds its own CommonResult, so calls never share a result object.
		sendRequest(request, "http://www.service.example/i/activity/jsonList.html", new CommonResult());
	}


	/**
	 * 获取活动详情
	 */
	public void getActivityDetail(CommonRequest request) {
		sendRequest(request, "http://www.service.example/i/activity/getActivity.html", new CommonResult());
	}


	/**
	 * 获取用户的活动列表
	 */
	public void getTicketList(CommonRequest request) {
		sendRequest(request, "http://www.service.example/i/ticket/jsonList.html", new CommonResult());
	}


	/**
	 * 报名参加活动
	 */
	public void enroll(CommonRequest request) {
		sendRequest(request, "http://www.service.example/i/ticket/enroll.html", new CommonResult());
	}
}
