/*
 * Search reply whose top-level "result" key maps straight to this field instead of landing in
 * others.
 */
package cn.branotia.core.job.search;

import cn.branotia.core.http.model.CommonResult;

/**
 * 职位搜索的返回, 搜索结果在顶层的"result"中
 */
public class SearchJobResult extends CommonResult {

    private SearchResult result;

    public SearchResult getResult() {
        return result;
    }

    public void setResult(SearchResult result) {
        this.result = result;
    }
}
