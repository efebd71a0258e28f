package cn.branotia.community.utils.weixin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.branotia.core.base.constants.HttpConstants;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * What a page offers to share: title, text, an image (address and the picture shown on screen)
 * and the page itself as function + parameters (e.g. "topic", "topicId=42"), from which the
 * in-app address (lanchou://topic?topicId=42) or the web address is made.
 */
public class ShareModel {
    private String imageUrl;
    private String title;
    private String text;
    private String function;
    private String parameters;
    private String url;
    private Bitmap bitmap;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @JsonIgnore
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Takes the picture the view shows now (or its drawing cache when enabled).
     */
    @JsonIgnore
    public void setBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = imageView.getDrawingCache();
        }
    }

    /**
     * url = lanchou://function?parameters, opened in the app through the UI bus.
     */
    public void generateAppUrl() {
        url = "lanchou://" + function + query();
    }

    /**
     * url = the web page of the same function, for sharing outside the app.
     */
    public void generateWapUrl() {
        url = HttpConstants.SHARE_HOST + function + query();
    }

    private String query() {
        return parameters == null || parameters.length() == 0 ? "" : "?" + parameters;
    }
}
