/*
 * Fetches the board list and the share-board list from the community server and gives each result
 * to a RequestDoneListener inside a CommonResponse. Each request method builds a
 * CommunityHttpRequest for its URL and passes an anonymous BaseJsonHttpResponseHandler. That
 * handler's parseResponse turns the raw body into a JSON object with JsonUtil. Its onSuccess and
 * onFailure wrap that object, using an empty one when parsing gave null. Only the plain board list
 * is cached, in boardsListJson; the share-board request leaves that field alone. Nothing here
 * stops overlapping calls of the same request.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.BoardsListJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.ShareBoardListJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BoardsManageService {
	/**
	 * Holds the last board list received by requestBoardsList, from success or failure. It starts
	 * as an empty BoardsListJson, but a callback replaces it with null when the body did not
	 * parse.
	 */
	private BoardsListJson boardsListJson;
	
	public BoardsManageService() {
		super();
		boardsListJson = new BoardsListJson();
	}
	
	/**
	 * Sends the request asynchronously and returns at once. The listener, if not null, gets
	 * OnRefreshCompleted from whichever callback runs. A second call before the first completes
	 * sends another request, and whichever completes last overwrites the cached list.
	 */
	public void requestBoardsList(final RequestDoneListener requestDoneListener){
		CommunityHttpRequest boardsListRequest = new CommunityHttpRequest(Urls.BOARDS_LIST.getRelativeUrl());
		boardsListRequest.request(new BaseJsonHttpResponseHandler<BoardsListJson>(){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BoardsListJson boardsListJson) {
				// Cached even when null, so getBoardsListJson can return null after a failure
				// whose body did not parse.
				BoardsManageService.this.boardsListJson = boardsListJson;
				CommonResponse commonResponse = new CommonResponse();
				if(boardsListJson != null){
					commonResponse.setResponseJson(boardsListJson);
				}else{
					// Uses an empty object so the setResult below and the listener never get a
					// null response JSON.
					commonResponse.setResponseJson(new BoardsListJson());
				}
				// Sets -1000 over whatever result the server body carried, which marks this
				// response as a failure; onSuccess never sets it.
				commonResponse.getResponseJson().setResult(-1000);
				if(requestDoneListener != null){
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, BoardsListJson boardsListJson) {
				BoardsManageService.this.boardsListJson = boardsListJson;
				CommonResponse commonResponse = new CommonResponse();
				if(boardsListJson != null){
					commonResponse.setResponseJson(boardsListJson);
				}else{
					commonResponse.setResponseJson(new BoardsListJson());
				}
				if(requestDoneListener != null){
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			protected BoardsListJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
				AppLog.getInstance().debug(this.getClass(), "board list json:" + rawResponse);
				BoardsListJson boardListJson = JsonUtil.getInstance().deserialize(rawResponse, BoardsListJson.class);
				return boardListJson;
			}});
	}
	
	/**
	 * Follows the same flow as requestBoardsList but sends the caller's params. It never touches
	 * boardsListJson, so the share list reaches the caller only through the listener.
	 */
	public void requestShareBoardsList(final RequestDoneListener requestDoneListener,RequestParams params){
		CommunityHttpRequest boardsListRequest = new CommunityHttpRequest(Urls.SHARE_BOARDS_LIST.getRelativeUrl());
		boardsListRequest.request(params,new BaseJsonHttpResponseHandler<ShareBoardListJson>(){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, ShareBoardListJson boardsListJson) {
				CommonResponse commonResponse = new CommonResponse();
				if(boardsListJson != null){
					commonResponse.setResponseJson(boardsListJson);
				}else{
					commonResponse.setResponseJson(new ShareBoardListJson());
				}
				commonResponse.getResponseJson().setResult(-1000);
				if(requestDoneListener != null){
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, ShareBoardListJson boardsListJson) {
				CommonResponse commonResponse = new CommonResponse();
				if(boardsListJson != null){
					commonResponse.setResponseJson(boardsListJson);
				}else{
					commonResponse.setResponseJson(new ShareBoardListJson());
				}
				if(requestDoneListener != null){
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			protected ShareBoardListJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
				AppLog.getInstance().debug(this.getClass(), "share board list json:" + rawResponse);
				ShareBoardListJson boardListJson = JsonUtil.getInstance().deserialize(rawResponse, ShareBoardListJson.class);
				return boardListJson;
			}});
	}
	
	/**
	 * Returns null after a callback stored a body that did not parse; see the field.
	 */
	public BoardsListJson getBoardsListJson() {
		return boardsListJson;
	}
	public void setBoardsListJson(BoardsListJson boardsListJson) {
		this.boardsListJson = boardsListJson;
	}
}
