/*
 * Publishes share data as a community post: sendPost builds request parameters from the share
 * fields and the current user's id and token, passes them to SendTweetService, and reports the
 * response to the listener it was given. setListener and getListener leave that call alone; they
 * store a listener in DataHub and read it back into a field.
 */
package cn.branotia.plugin.community.serviceImpl;

import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.SendTweetService;
import cn.branotia.plugin.community.utils.DataHub;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleSendPostServiceImpl implements CircleSendPostService {

	ShareResultListener listener;

	@Override
	public void sendPost(ShareData shareData, final ShareResultListener listener) {
		RequestParams params = new RequestParams();
		// Share type 1 posts as type 2, with an image; any other share type posts as type 3.
		params.put(SendTweetService.POST_TYPE_PARAM, shareData.getType()==1?2:3);
		params.put(SendTweetService.CATEGORY_PARAM, shareData.getCategory());
		params.put(SendTweetService.USERID_PARAM, CircleConfig.getInstance().getUserInfo().getUserId());
		params.put(HttpParams.USER_TOKEN.getParam(), CircleConfig.getInstance().getUserInfo().getUserToken());
		params.put(SendTweetService.TEXT_PARAM, shareData.getContent());

		Map<String, Object> mapParams = null;
		// Type 1 passes its path as a one-item image list in the map; type 0 sends the link fields
		// and the logo URL twice; other types add nothing and pass a null map.
		if(shareData.getType()==1) {
			mapParams = new HashMap<String, Object>();
			List<String> list = new ArrayList<String>();
			list.add(shareData.getPath());
			mapParams.put(SendTweetService.IMAGE_PATHS, list);
		} else if(shareData.getType() == 0) {
			params.put(SendTweetService.IMAGE_URL_PARAM, shareData.getLogoUrl());
			params.put(SendTweetService.POST_SHARE_PAGE_IMAGE_URL_PARAM, shareData.getLogoUrl());
			params.put(SendTweetService.POST_SHARE_PAGE_URL_PARAM, shareData.getLinkUrl());
			params.put(SendTweetService.POST_SHARE_PAGE_TEXT_PARAM, shareData.getLinkDesc());
		}
		// 调用社区组件发送文章
		SendTweetService sendTweetService = new SendTweetService();
		sendTweetService.sendPostRequest(new RequestDoneListener() {
			@Override
			public void OnRefreshCompleted(CommonResponse response) {
				if(response.isSuccessed()) {
					if(listener!=null) {
						listener.onSucceess();
					}
				} else {
					if(listener!=null) {
						listener.onFailure();
					}
				}
			}
		}, params, mapParams);
	}

	@Override
	public void setListener(ShareResultListener shareResultListener) {
		DataHub.save(shareResultListener);
	}
	
	@Override
	public ShareResultListener getListener() {
		if(listener==null) {
			// The field keeps the first non-null listener from DataHub; while it is null, each
			// call asks DataHub again.
			listener = (ShareResultListener)DataHub.retrieveOnce();
		}
		return listener;
	}
}
