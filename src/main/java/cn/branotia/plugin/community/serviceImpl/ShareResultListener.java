/*
 * Callbacks reporting how a share ended: cancelled, failed, or succeeded.
 */
package cn.branotia.plugin.community.serviceImpl;

public interface ShareResultListener {

	public void onCancel();
	
	public void onFailure();
	
	public void onSucceess();
	
}
