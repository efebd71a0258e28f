/*
 * Talks to a remote feedback service with form-encoded HTTP POSTs: sending new feedback, adding to
 * an existing thread, fetching replies and acknowledging fetched replies. Each public method first
 * checks that GalaxyCore is initialized and, if not, returns an empty or zero result without
 * touching the network. Every request builds its own DefaultHttpClient, configures it through
 * GalaxyUtils, sets connect and read timeouts, and shuts its connection manager down in finally.
 * Failures come back as an empty list, an empty string or a numeric code. getReplyByFeedBackIds
 * calls receiveFeedBacks after parsing the reply array.
 */
package com.netease.galaxy;

import android.content.Context;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @hide
 * 
 */
final class FeedbackApi {
	/**
	 * 通知服务器指定id的回复已收到
	 */
    private static void receiveFeedBacks(List<String> feedbackIds) {
        // Skipped before initialization; the caller gets no sign of this, as nothing is returned.
        if (!GalaxyCore.hasInited())
            return;
        Context context = GalaxyCore.getContext();
        if (feedbackIds!=null&&feedbackIds.size()>0){
            HttpPost httppost = new HttpPost("http://m.analytics.126.net/fb/receive");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            int size =
                    feedbackIds.size();
            StringBuffer stringBuilder =
                    new StringBuffer();
            // Joins ids with commas and no spaces, e.g. the ids a, b and c become a,b,c.
            for (int i =0;i<size;i++){
                if (i>0){
                    stringBuilder.append(",")
                                 .append(feedbackIds.get(i));
                }else{
                    stringBuilder.append(feedbackIds.get(i));
                }
            }
            params.add(new BasicNameValuePair("fids", stringBuilder.toString()));
            DefaultHttpClient httpclient = null;
            try {
            	httppost.setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));
                httpclient = new DefaultHttpClient();
                GalaxyUtils.configureClient(httpclient, context);
                // 15-second connect and read timeouts, three times those used when fetching
                // replies.
                httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15000);
                httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,15000);
                
                HttpResponse response = null;
                response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String res = EntityUtils.toString(response.getEntity());
                    if (res != null) {
						try {
							JSONObject jb = new JSONObject(res);
							jb.getString("s").equals("ok");
						} catch (JSONException e) {
							
						}
					}
                    
				}
            } catch (IOException e) {
            } finally {
                // Still null when the failure happened before the client was built, for example
                // while encoding the form entity.
                if(httpclient!=null){
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
    }

	
	/**
	 * 查询指定反馈的回复，返回回复列表
	 */
    public static List<ReplyModel> getReplyByFeedBackIds(List<String> feedbackIds) {
    	// A new formatter per call, since SimpleDateFormat instances are not thread-safe.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// Returned empty on any early exit, and with whatever replies were added before a failure.
    	List<ReplyModel> replyModels = new ArrayList<ReplyModel>(0);
        if (!GalaxyCore.hasInited())
        	return replyModels;
        Context context = GalaxyCore.getContext();
        if (feedbackIds!=null&&feedbackIds.size()>0){
            HttpPost httppost = new HttpPost("http://m.analytics.126.net/fb/reply");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            StringBuffer sb =
                    new StringBuffer();
            int size = feedbackIds.size();
            // Same comma join as receiveFeedBacks: a separator follows every id except the last.
            for (int i = 0;i<size;i++){
                sb.append(feedbackIds.get(i));
                if (i!=(size-1))
                    sb.append(",");
            }
            params.add(new BasicNameValuePair("fids", sb.toString()));
            DefaultHttpClient httpclient = null;
            try {
            	httppost.setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));
                httpclient = new DefaultHttpClient();
                GalaxyUtils.configureClient(httpclient, context);
                // Shorter 5-second timeouts than the posting calls.
                httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    // The body is decoded as UTF-8 explicitly here.
                    String res = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
                    if (res != null) {
						try {
							// Expects an array of objects with keys t, fid and c; a missing key or
							// a badly formed time stops parsing, but replies already added stay in
							// the list that is returned.
							JSONArray arr = new JSONArray(res);
							int length = arr.length();
							for (int i = 0; i<length; i++){
									JSONObject jsonObject = arr.getJSONObject(i);
									ReplyModel replyModel = new ReplyModel();
									// The time must match yyyy-MM-dd HH:mm:ss or parse throws,
									// which the outer catch of Exception absorbs.
									replyModel.setTime(dateFormat.parse(jsonObject.getString("t")));
									replyModel.setFid(jsonObject.getString("fid"));
									replyModel.setContent(jsonObject.getString("c"));
									replyModels.add(replyModel);
							}
							// Reached only when the whole array parsed; it acknowledges every
							// requested id, including ids that had no reply, and runs
							// synchronously, so this call also waits on that second request.
							receiveFeedBacks(feedbackIds);
						} catch (JSONException e) {
							
						}
					}
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
			} finally {
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        return replyModels;
    }
    

    /**
     * 发送追加反馈
     * @param feedbackId 原反馈 id
     * @param content
     * 
     * @return result:
     * 成功		200
     * 服务端状态码异常	201
     * 返回结果不是 ok	203
     * 未初始化、参数无效、请求异常或返回数据异常	0
     * 
     */
    public static int sendAddedFeedBack(String feedbackId, String content) {
    	if (!GalaxyCore.hasInited())
            return 0;
        // Starts as success; later branches only lower it to one of the failure codes.
        int result = 200;
        Context context = GalaxyCore.getContext();
        String deviceId = GalaxyUtils.getDeviceId(context);
        // Without a device id nothing is sent.
        if (deviceId==null||deviceId.equals(""))
        	return 0;
        // The original id must be exactly 16 characters; content may be empty but not null.
        if (feedbackId == null || content == null || feedbackId.length()!= 16)
        	return 0;
        HttpPost httppost = new HttpPost("http://m.analytics.126.net/fb/feedback");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", deviceId));
        params.add(new BasicNameValuePair("fid", feedbackId));
        params.add(new BasicNameValuePair("c", content));
        DefaultHttpClient httpclient = null;
        try {
        	
        	httppost.setEntity(new UrlEncodedFormEntity(params,
                    HTTP.UTF_8));
            httpclient = new DefaultHttpClient();
            GalaxyUtils.configureClient(httpclient, context);
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,15000);
            
            HttpResponse response = null;
            response = httpclient.execute(httppost);
            // Any status other than 200 maps to 201 without reading the body.
            if (response.getStatusLine().getStatusCode() == 200) {
                String res = EntityUtils.toString(response.getEntity());
                // Returning here still runs the finally block, so the client is shut down.
                if (res == null)
                    return 0;
				try {
					JSONObject jb = new JSONObject(res);
					// A reply object with no s key throws JSONException and gives 0 rather than
					// 203.
					if (!jb.getString("s").equals("ok")) {
						result = 203;
					}
				} catch (JSONException e) {
					result = 0;
				}
            } else {
                result = 201;
            }
        } catch (ClientProtocolException e) {
            result = 0;
        } catch (IOException e) {
            result = 0;
        } catch (Exception e) {
        	 result = 0;
		} finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
            
        }
        return result;
    }
    
    /**
     * 发送新反馈
     * @param nick 发送用户nick
     * @param content 发送的反馈内容
     * @return 发送成功返回新加入反馈的id，失败返回空串
     */
    public static String sendNewFeedBack(String nick ,String content) {
    	if (!GalaxyCore.hasInited())
            return "";
        String result = "";
        Context context = GalaxyCore.getContext();
        String deviceId = GalaxyUtils.getDeviceId(context);
        if (deviceId==null||deviceId.equals(""))
        	return "";
        // Only content is required; a null nick is sent as an empty string.
        if (content == null)
        	return "";
        if (nick == null)
        	nick = "";
        HttpPost httppost = new HttpPost("http://m.analytics.126.net/fb/feedback");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Besides device id, nick and content, the form carries user id, app version name, OS
        // release, machine id and device model.
        params.add(new BasicNameValuePair("id", deviceId));
        params.add(new BasicNameValuePair("u", GalaxyUtils.getUserId(context)));
        params.add(new BasicNameValuePair("v", GalaxyUtils.getVersionName(context)));
        params.add(new BasicNameValuePair("o", android.os.Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("mid", GalaxyUtils.getMachineId(context)));
        params.add(new BasicNameValuePair("n", nick));
        params.add(new BasicNameValuePair("c", content));
        params.add(new BasicNameValuePair("m", android.os.Build.MODEL));
        DefaultHttpClient httpclient = null;
        try {
        	
        	httppost.setEntity(new UrlEncodedFormEntity(params,
                    HTTP.UTF_8));
            httpclient = new DefaultHttpClient();
            GalaxyUtils.configureClient(httpclient, context);
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,15000);
            HttpResponse response = null;
            response = httpclient.execute(httppost);
            // A non-200 status, a body that is not a JSON object, or any exception leaves result
            // as the empty string.
            if (response.getStatusLine().getStatusCode() == 200) {
            	String res = EntityUtils.toString(response.getEntity());
            	if (res != null) {
					try {
						JSONObject jb = new JSONObject(res);
						// The new id comes back under fid; the literal err is turned into an empty
						// string, so callers test only for empty.
						result = jb.getString("fid");
						if (result.equals("err")) {
							result ="";
						}
					} catch (JSONException e) {
						
					}
				}
			}
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
		} finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
            
        }
        if (result == null)
        	result = "";
        return result;
    }
}
