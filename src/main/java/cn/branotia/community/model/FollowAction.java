package cn.branotia.community.model;

import cn.branotia.community.model.json.BaseModelJson;

/**
 * JSON model that adds only a followState integer to the BaseModelJson fields.
 */
public class FollowAction extends BaseModelJson {
	
	private int followState;
	
	public int getFollowState() {
		return followState;
	}

	public void setFollowState(int followState) {
		this.followState = followState;
	}

	
}
