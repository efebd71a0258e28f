/*
 * Response body holding one integer push reply setting alongside the common result fields.
 */
package cn.branotia.community.model.json;

public class UserConfigJson extends BaseModelJson {
	private int pushReply;

	public int getPushReply() {
		return pushReply;
	}

	public void setPushReply(int pushReply) {
		this.pushReply = pushReply;
	}
}
