package cn.branotia.plugin.community.serviceImpl;

/**
 * What another part of the app hands to the community to post: type 0 a link (linkUrl, linkDesc,
 * logoUrl), 1 a local image (path), any other value plain text. content is the text typed by the
 * user, defaultContent the text used when nothing was typed. partnerId and shareOrderType pick the
 * boards offered (board/list/share.html).
 */
public class ShareData {
    private int type;
    private int category;
    private String content;
    private String defaultContent;
    private String path;
    private String logoUrl;
    private String linkUrl;
    private String linkDesc;
    private String partnerId;
    private int shareOrderType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public int getShareOrderType() {
        return shareOrderType;
    }

    public void setShareOrderType(int shareOrderType) {
        this.shareOrderType = shareOrderType;
    }
}
