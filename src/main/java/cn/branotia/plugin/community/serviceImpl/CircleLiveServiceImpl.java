/*
 * Supplies live comment lists by returning a talkball adapter.
 */
package cn.branotia.plugin.community.serviceImpl;

import android.content.Context;

import cn.branotia.community.ui.adapter.LSDAdapterTalkball;

public class CircleLiveServiceImpl implements CircleLiveService{

	@Override
	public LiveTalkBallAction generateCommentList(Context context, String liveId) {
		// Each call builds a fresh adapter.
		return new LSDAdapterTalkball(context, liveId);
	}

}
