/*
 * Maps each server endpoint to the relative path that getRelativeUrl returns. Most values are
 * paths ending in ".html". The circle_ entries are plain names without a path or suffix.
 */
package cn.branotia.community.model;

public enum Urls {
	BOARDS_LIST("board/list.html"),
	SHARE_BOARDS_LIST("board/list/share.html"),
	TWEET_LIST("tweet/list.html"),
	TWEET_HOT_LIST("tweet/hot.html"),
	POST_TWEET("tweet/post.html"),
	COMMENT_TWEET("comment/add.html"),
	TWEET_DETAIL("tweet/get.html"),
	TWEET_LIKE("tweet/like.html"),
	MY_POSTS("user/tweet/list.html"),
	USER_INFO("user/info.html"),
	MESSAGE_LIST("message/list.html"),
	REMIND("message/remind.html"),
	REPLY_ME_NUM("message/reply.html"),
	DELETE_TWEET("tweet/delete.html"),
	UPLOAD_IMAGE("image/upload.html"),
	
	UPLOAD_USER_CONFIG("circle_upLoadUserConfig"),			 //上传用户配置
	UPLOAD_USER_DATA("circle_upLoadUserData"),				//上传用户个人资料
	UPLOAD_USER_AVATAR("circle_upLoadUserAvatar"),			//上传用户头像
	DEL_COMMENT("comment/delete.html"),			//删除评论
	REPORT("user/report.html"),				//举报
	GET_USER_CONFIG("circle_getUserConfig"),				//获取用户个人配置
	
	CLIENT_FOLLOW("user/follow.html"),
	
	GET_FOLLOWERS("user/follower/list.html"),
	GET_FOLLOWING("user/following/list.html"),
	UPDATE_USER_AVATAR("user/update.html"),
	LIVE_TWEET("circle_matchPostInfo"),
	TOPIC_LIST("topic/list.html");
	
	
	
	private String relativeUrl;
	
	Urls(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	/**
	 * This changes the path on the shared constant, so every later caller gets the new value.
	 */
	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}
}
