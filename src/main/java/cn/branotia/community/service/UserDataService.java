/*
 * Sends three user-data requests: a report, an upload of user configuration, and a fetch of user
 * configuration. Each is built on a fresh CommunityHttpRequest whose loopj handler parses the body
 * with JsonUtil in parseResponse and then runs onSuccess or onFailure. Every callback records the
 * parsed object in a matching field, wraps it (or an empty model of the same type when it is null)
 * with the caller's extraParams in a CommonResponse, and calls the listener's OnRefreshCompleted.
 * Only report's failure path rewrites the result code before delivery. Getters and setters expose
 * the fields, three of which no request here ever fills.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.UpLoadImageJson;
import cn.branotia.community.model.json.UpLoadUserDataJson;
import cn.branotia.community.model.json.UserConfigJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class UserDataService {
	
	/**
	 * Latest parsed report response, or null; written by both report callbacks and by
	 * setReportJson.
	 */
	private  BaseModelJson reportJson ;
	
	private BaseModelJson upLoadUserConfigJson;
	
	/**
	 * Not assigned by any request in this class; it changes only through setUpLoadUserAvatarJson,
	 * as do upLoadUserDataJson and upLoadImageJson through their own setters.
	 */
	private BaseModelJson upLoadUserAvatarJson;

	private UpLoadUserDataJson upLoadUserDataJson;
	
	private UpLoadImageJson upLoadImageJson;
	
	private UserConfigJson userConfigJson;

	/**
	 * Posts params to the report endpoint; extraParams is handed back unchanged inside the
	 * CommonResponse on both outcomes.
	 */
	public void report(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {
		CommunityHttpRequest reportRequest = new CommunityHttpRequest(
				Urls.REPORT.getRelativeUrl());
		reportRequest
				.request(params, new BaseJsonHttpResponseHandler<BaseModelJson>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							BaseModelJson jsonData) {
						
						// Stored before the null check, so the field keeps null while the listener
						// still gets a substitute model.
						reportJson = jsonData;

						CommonResponse commonResponse = new CommonResponse();

						if (jsonData != null) {
							commonResponse.setResponseJson(jsonData);
						} else {
							BaseModelJson peportJson = new BaseModelJson();
							commonResponse.setResponseJson(peportJson);
						}
						// Overwrites whatever result the error body carried. For example, a failed
						// call whose body parsed with result 0 still reaches the listener with
						// -1000, and a null parse gets -1000 set on the empty model.
						commonResponse.getResponseJson().setResult(-1000);
						commonResponse.setExtraParams(extraParams);
						if (requestDoneListener != null) {
							requestDoneListener
									.OnRefreshCompleted(commonResponse);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, BaseModelJson jsonData) {

						// The success path leaves the parsed result code exactly as deserialized.
						reportJson = jsonData;

						CommonResponse commonResponse = new CommonResponse();

						if (jsonData != null) {
							commonResponse.setResponseJson(jsonData);
						} else {
							BaseModelJson peportJson = new BaseModelJson();
							commonResponse.setResponseJson(peportJson);
						}

						commonResponse.setExtraParams(extraParams);
						if (requestDoneListener != null) {
							requestDoneListener
									.OnRefreshCompleted(commonResponse);
						}

					}

					// isFailure is not consulted, so an error body goes through the same
					// BaseModelJson deserialization as a success body.
					@Override
					protected BaseModelJson parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable {
						AppLog.getInstance().debug(getClass(), "report json:" + rawJsonData);
						BaseModelJson reportJsonParser = JsonUtil.getInstance()
								.deserialize(rawJsonData, BaseModelJson.class);
						return reportJsonParser;
					}

				});

	}

	/**
	 * Same flow as report against the user-config upload endpoint, but neither callback touches
	 * the result code. A failed upload is therefore delivered with whatever result the error body
	 * parsed to, or that of a freshly built BaseModelJson.
	 */
	public void upLoadUserConfig(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {
		CommunityHttpRequest upLoadUserConfigRequest = new CommunityHttpRequest(
				Urls.UPLOAD_USER_CONFIG.getRelativeUrl());

		upLoadUserConfigRequest.request(params,
				new BaseJsonHttpResponseHandler<BaseModelJson>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							BaseModelJson jsonData) {
						
						// A null parse clears any earlier upload result held in this field.
						upLoadUserConfigJson = jsonData;

						CommonResponse commonResponse = new CommonResponse();
						if (jsonData != null) {
							commonResponse.setResponseJson(jsonData);
						} else {
							BaseModelJson uploadUserConfigJson = new BaseModelJson();
							commonResponse.setResponseJson(uploadUserConfigJson);
						}
					
						// extraParams is attached the same way on both outcomes, so the listener's
						// correlation data does not depend on success.
						commonResponse.setExtraParams(extraParams);
						if (requestDoneListener != null) {
							requestDoneListener
									.OnRefreshCompleted(commonResponse);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, BaseModelJson jsonData) {
						
						upLoadUserConfigJson = jsonData;

						CommonResponse commonResponse = new CommonResponse();
						if (jsonData != null) {
							commonResponse.setResponseJson(jsonData);
						} else {
							BaseModelJson uploadUserConfigJson = new BaseModelJson();
							commonResponse.setResponseJson(uploadUserConfigJson);
						}
						
						commonResponse.setExtraParams(extraParams);
						if (requestDoneListener != null) {
							requestDoneListener
									.OnRefreshCompleted(commonResponse);
						}

					}

					@Override
					protected  BaseModelJson parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable {
						AppLog.getInstance().debug(getClass(), "uploaduser config json:" + rawJsonData);
						BaseModelJson uploadUserConfigJsonParser = JsonUtil
								.getInstance().deserialize(rawJsonData,
										BaseModelJson.class);
						return uploadUserConfigJsonParser;
					}

				});

	}
	
	/**
	 * Fetches the user configuration. The parsed UserConfigJson is what later getUserConfigJson
	 * calls return; a null parse leaves that field null even though the listener gets an empty
	 * UserConfigJson.
	 */
	public void getUserConfig(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {
		CommunityHttpRequest getUserConfigRequest = new CommunityHttpRequest(
				Urls.GET_USER_CONFIG.getRelativeUrl());

		getUserConfigRequest.request(params,
				new BaseJsonHttpResponseHandler<UserConfigJson>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							 UserConfigJson jsonData) {

						// Failure also stores the parsed error body, so a later getUserConfigJson
						// may return a model built from an error response.
						userConfigJson = jsonData;
						
						CommonResponse commonResponse = new CommonResponse();
						if (jsonData != null) {
							commonResponse.setResponseJson(jsonData);
						} else {
							UserConfigJson getUserConfigJson = new UserConfigJson();
							commonResponse.setResponseJson(getUserConfigJson);
						}
						
						commonResponse.setExtraParams(extraParams);
						if (requestDoneListener != null) {
							requestDoneListener
									.OnRefreshCompleted(commonResponse);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,  UserConfigJson jsonData) {
						
						userConfigJson = jsonData;

						CommonResponse commonResponse = new CommonResponse();
						if (jsonData != null) {
							commonResponse.setResponseJson(jsonData);
						} else {
							UserConfigJson getUserConfigJson = new UserConfigJson();
							commonResponse.setResponseJson(getUserConfigJson);
						}
						
						commonResponse.setExtraParams(extraParams);
						if (requestDoneListener != null) {
							requestDoneListener
									.OnRefreshCompleted(commonResponse);
						}

					}

					// Same body handling as the other parsers; the parameter isFaliure is likewise
					// unused.
					@Override
					protected UserConfigJson parseResponse(String rawJsonData, boolean isFaliure)
							throws Throwable {
						AppLog.getInstance().debug(getClass(), "get user config json:" + rawJsonData);
						UserConfigJson getUserConfigJsonParser = JsonUtil
								.getInstance().deserialize(rawJsonData,
										UserConfigJson.class);
						return getUserConfigJsonParser;
					}

				});
	}
	
	/**
	 * Each getter returns the last value stored by a callback or setter, null before either has
	 * run. A value set through a setter is overwritten by the next callback of the matching
	 * request.
	 */
	public BaseModelJson getReportJson() {
		return reportJson;
	}
	public void setReportJson(BaseModelJson reportJson) {
		this.reportJson = reportJson;
	}
	public BaseModelJson getUpLoadUserConfigJson() {
		return upLoadUserConfigJson;
	}

	public void setUpLoadUserConfigJson(BaseModelJson upLoadUserConfigJson) {
		this.upLoadUserConfigJson = upLoadUserConfigJson;
	}
	/**
	 * The setter below is the only way this field gets a value in this class.
	 */
	public BaseModelJson getUpLoadUserAvatarJson() {
		return upLoadUserAvatarJson;
	}

	public void setUpLoadUserAvatarJson(BaseModelJson upLoadUserAvatarJson) {
		this.upLoadUserAvatarJson = upLoadUserAvatarJson;
	}

	/**
	 * Like the avatar field, only the setter below ever assigns this.
	 */
	public UpLoadUserDataJson getUpLoadUserDataJson() {
		return upLoadUserDataJson;
	}

	public void setUpLoadUserDataJson(UpLoadUserDataJson upLoadUserDataJson) {
		this.upLoadUserDataJson = upLoadUserDataJson;
	}

	public UpLoadImageJson getUpLoadImageJson() {
		return upLoadImageJson;
	}

	public void setUpLoadImageJson(UpLoadImageJson upLoadImageJson) {
		this.upLoadImageJson = upLoadImageJson;
	}

	public UserConfigJson getUserConfigJson() {
		return userConfigJson;
	}

	public void setUserConfigJson(UserConfigJson userConfigJson) {
		this.userConfigJson = userConfigJson;
	}
	
	

}
