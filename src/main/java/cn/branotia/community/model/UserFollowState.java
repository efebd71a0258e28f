/*
 * JSON model that adds a followState integer to the BaseModelJson fields, the same single field
 * FollowAction adds.
 */
package cn.branotia.community.model;

import cn.branotia.community.model.json.BaseModelJson;

public class UserFollowState extends BaseModelJson {
	
	private int followState;

	public int getFollowState() {
		return followState;
	}
	public void setFollowState(int followState) {
		this.followState = followState;
	}

}
