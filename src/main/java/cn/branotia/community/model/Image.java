/*
 * Plain bean of one tweet image: the original and thumbnail addresses plus the thumbnail's width
 * and height, each with an unchecked getter and setter. A field never set reads as null or 0.
 */
package cn.branotia.community.model;

/**
 * One image of a tweet: the thumbnail shown in lists and the original opened full screen.
 */
public class Image {
    private String originalUrl;
    private String thumbnailUrl;
    private int thumbnailWidth;
    private int thumbnailHeight;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }
}
