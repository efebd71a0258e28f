/*
 * Response body for the reply count query, holding a message count and a new follower count that
 * MsgWarningManager broadcasts.
 */
package cn.branotia.community.model.json;

public class ReplyMeNumJson extends BaseModelJson {
	private int messageCount;
	private int newFollowerCount;

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getNewFollowerCount() {
		return newFollowerCount;
	}

	public void setNewFollowerCount(int newFollowerCount) {
		this.newFollowerCount = newFollowerCount;
	}

}
