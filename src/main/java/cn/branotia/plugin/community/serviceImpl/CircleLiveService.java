/*
 * Contract for building a comment list handler for one live id.
 */
package cn.branotia.plugin.community.serviceImpl;

import android.content.Context;

public interface CircleLiveService {

	public LiveTalkBallAction generateCommentList(Context context, String liveId);
	
}
