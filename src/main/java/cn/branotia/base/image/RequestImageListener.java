package cn.branotia.base.image;

import android.graphics.Bitmap;

/**
 * Receives a loaded bitmap together with the url it was requested for (ImageManager calls this
 * after the plain onRecievedImage).
 */
public interface RequestImageListener extends ImageManager.RequestImageListener {
	void onRecievedImage(Bitmap b,String url);
}
