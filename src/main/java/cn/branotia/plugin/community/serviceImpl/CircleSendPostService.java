/*
 * Contract for publishing a shared post and storing or fetching its result listener.
 */
package cn.branotia.plugin.community.serviceImpl;

public interface CircleSendPostService {

	public void sendPost(ShareData shareData, ShareResultListener shareResultListener);
	
	public void setListener(ShareResultListener shareResultListener);
	
	public ShareResultListener getListener();
	
}
