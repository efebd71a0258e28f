/*
 * Plain data holder for a banner: the image location and the link it opens, both stored as plain
 * strings with no checking.
 */
package cn.branotia.core.common.model;

/**
 * Banner: 图片地址及点击后打开的链接(交给UIBus.openUri)
 */
public class Banner {

    private String imageUrl;

    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
