/*
 * After a login, announces an avatar change and, when the server allows it, pushes the locally
 * cached avatar URL to the server. dealAvatarAfterLogin always broadcasts first, then consults the
 * static hasDeal flag; for a login reply with result 100 it either builds a POST with user id,
 * token and avatar for updateUserAvatar or marks the work done. The asynchronous callback
 * broadcasts again and sets hasDeal only when the server answers with result 100, so failures
 * leave later logins free to try again.
 */
package cn.branotia.plugin.community.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.UpLoadUserDataJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * @ClassName: AvatarHelper
 * @Description: 处理用户头像
 */
public class AvatarHelper {
	
	/**
	 * Static and shared by all callers; once true, dealAvatarAfterLogin still broadcasts but skips
	 * the upload branch.
	 */
	public static boolean hasDeal = false;
			
	private static AvatarHelper avatarhelper = null;
	
	/**
	 * Captured once, when the single instance is built.
	 */
	private UserInfo userInfo = CircleConfig.getInstance().getUserInfo();

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static AvatarHelper getInstance() {
		if (avatarhelper == null) {
			avatarhelper = new AvatarHelper();
		}
		return avatarhelper;
	}


	/**
	 * 登录后处理头像：发送广播，并在允许覆盖时上传本地头像
	 */
	public void dealAvatarAfterLogin(UpLoadUserDataJson userdata) {
		this.sendBroadCast();
		// The broadcast above runs before this check, so listeners hear of every login even when
		// the avatar was already handled.
		if (hasDeal)return;
		// A null reply or a result other than 100 leaves hasDeal unchanged, so a later login
		// repeats this check.
		if (userdata != null && userdata.getResult() == 100) {
			if(userdata.canAvatarCover()&&!(TextUtils.isEmpty(userInfo.getAvatar()))){
				RequestParams params = new RequestParams();
				params.put(HttpParams.USER_ID.getParam(),
						userInfo.getUserId());
				params.put(HttpParams.USER_TOKEN.getParam(),
						userInfo.getUserToken());
				params.put(HttpParams.AVATAR_URL.getParam(),
						userInfo.getAvatar());
				updateUserAvatar(params);
			}else{
				// Either cover is not allowed or there is no local avatar, so there is nothing to
				// upload; marking done stops later logins from rechecking.
				hasDeal = true;	
			}
		} 
	}

	/**
	 * 更新用户头像/用参数
	 */
	public void updateUserAvatar(RequestParams params) {
		CommunityHttpRequest updateAvatarRequest = new CommunityHttpRequest(
				Urls.UPDATE_USER_AVATAR.getRelativeUrl());
		updateAvatarRequest.requestByPost(params,
				new BaseJsonHttpResponseHandler<BaseModelJson>() {

					@Override
					protected BaseModelJson parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseModelJson baseJson = JsonUtil.getInstance()
								.deserialize(rawJsonData,
										BaseModelJson.class);
						AppLog.getInstance().error("xxxxxCircle", "updateUserAvatar    " + rawJsonData);
						return baseJson;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseModelJson response) {
						// A null parsed body or a result other than 100 counts as failure and
						// leaves hasDeal false.
						if (response == null
								|| (response != null && response.getResult() != 100)) {
							AppLog.getInstance().error("xxxxxCircle", "updateUserAvatar failed");
							return;
						}
						// Second broadcast, sent only after the server accepted the avatar.
						sendBroadCast();
						hasDeal = true;
						AppLog.getInstance().error("xxxxxCircle", "updateUserAvatar success");
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseModelJson errorResponse) {
						AppLog.getInstance().error("xxxxxCircle", "updateUserAvatar failed");
					}
				});
		// Logged as soon as the request is queued, before either callback runs.
		AppLog.getInstance().error("xxxxxCircle", "updateUserAvatar");
	}
	
	/**
	 * 发送头像变更广播
	 */
	private void sendBroadCast(){
		// Takes its context from BundleContextFactory, so callers need not pass one.
		Context context = BundleContextFactory.getInstance().getContext();
		Intent intent = new Intent(IntentUtils.INTENT_ACTION_AVATAR_CHANGED);
		context.sendBroadcast(intent);
	}

}
