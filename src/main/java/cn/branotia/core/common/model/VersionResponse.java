/*
 * Update-check reply whose four string fields map to top-level keys of the reply, beside retCode,
 * retDesc and ret from CommonResult.
 */
package cn.branotia.core.common.model;

import cn.branotia.core.http.model.CommonResult;

/**
 * 检查更新的返回: 最新版本version, 最低可用版本minorVersion, 更新说明和下载地址
 */
public class VersionResponse extends CommonResult {

    /**
     * Version strings stay unparsed here; Version turns text like "2.1.5" into numbers that
     * CompareVersion can order.
     */
    private String version;

    /**
     * Also kept as text, so comparing it needs a Version built from it.
     */
    private String minorVersion;

    private String description;

    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
