/*
 * Contract for a live-talk component: empty check, reload by live id, and building one of four
 * view kinds.
 */
package cn.branotia.plugin.community.serviceImpl;

import android.view.View;

public interface LiveTalkBallAction {
	
	public enum LiveViewType{
		COREVIEW,
		LISTVIEW,
		INPUTAREA,
		REFRESHICON
	}

	public boolean isDataEmpty();
	
	public void refreshData(String liveId);
	
	public View generateView(LiveViewType viewType);
}
