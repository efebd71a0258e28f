/*
 * Names the request parameter keys; getParam returns the wire key for each constant. MESSAGE_TYPE
 * and FOLLOW_TYPE both map to "type", so that one key carries either meaning depending on the
 * request.
 */
package cn.branotia.community.model;

public enum HttpParams {
	USER_TOKEN("token"), 
	USER_ID("userId"), 
	LAST_ID("lastId"),
	SINCE_ID("sinceId"),
	BOARD_ID("boardId"),
	TOPIC_ID("topicId"),
	SORT("sort"),
	COUNT("count"),
	NICK_NAME("nickName"), 
	AVATAR_URL("avatarUrl"),
	TWEET_ID("tweetId"),
	LIKE("like"),
	COMMENT_ID("commentId"),
	CONTENT("content"),
	VUSER_ID("vUserId"), 
	REQUEST_ID("requestId"), 
	MESSAGE_TYPE("type"),
	ORDER_URL("sharePageUrl"),
	ORDER_SHARE_TEXT("sharePageText"),
	FOLLOW_ACTION("followAction"),
	INCLUDE_LAST("includeLast"),
	FOLLOWED_USER_ID("followedUserId"),
	LAST_MESSAGE_ID("lastMessageId"),
	LAST_FOLLOW_ID("lastFollowId"),
	FOLLOW_TYPE("type"),
	GAMEEN("gameEn"),
	PARTNERID("partnerId"),
	DIRECT("direct")//滚动方向
	;

	private String param;
	
	HttpParams(String param) {
		this.param = param;
	}

	public String getParam() {
		return param;
	}

	/**
	 * Enum constants are shared, so this changes the key for every later use of that constant.
	 */
	public void setParam(String param) {
		this.param = param;
	}
}
