/*
 * Wraps a parsed BaseModelJson and a map of extra values, and exposes the wrapped result code and
 * description with fallbacks when nothing is wrapped.
 */
package cn.branotia.community.model.json;

import java.util.Map;

public class MyFollowingResponse {
    private BaseModelJson responseJson;
    private Map<String, Object> extraParams;

    public BaseModelJson getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(BaseModelJson responseJson) {
        this.responseJson = responseJson;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * True only for a non-null response with result 100; getResult reports 0 and getResultDesc an
     * empty string when no response is set.
     */
    public boolean isSuccessed() {
        return responseJson != null && responseJson.getResult() == 100;

    }

    public String getResultDesc() {
        return responseJson != null ? responseJson.getResultDesc() : "";
    }

    public int getResult() {
        return responseJson != null ? responseJson.getResult() : 0;
    }

}
