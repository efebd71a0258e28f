/*
 * Describes a parcelable image list opened against a content resolver and later closed; entries
 * are read by index, found by URI or image, removed by index or image, and bucket ids come back as
 * a string map.
 */
package cn.branotia.picturecrop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
    public void open(ContentResolver resolver);
    public void close();

    public void deactivate();

    public boolean isEmpty();
    public int getCount();

    public IImage getImageAt(int index);
    public IImage getImageForUri(Uri uri);

    public boolean removeImageAt(int index);

    public boolean removeImage(IImage image);

    public int getImageIndex(IImage img);

    public HashMap<String,String> getBucketIds();

    public void checkThumbnail(int index) throws IOException;
}
