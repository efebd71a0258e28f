package cn.branotia.community.model;

import cn.branotia.core.base.constants.HttpConstants;

/**
 * Base addresses of the community service; Urls entries are appended to them.
 */
public enum UrlConstants {
    BASE_CIRCLE_URL(HttpConstants.COMMUNITY_HOST);

    private String url;

    UrlConstants(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
