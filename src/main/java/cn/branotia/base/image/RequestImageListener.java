package cn.branotia.base.image;

import android.graphics.Bitmap;

/**
 * Receives a loaded bitmap together with the url it was requested for.
 */
public interface RequestImageListener {
	void onRecievedImage(Bitmap b,String url);
}
