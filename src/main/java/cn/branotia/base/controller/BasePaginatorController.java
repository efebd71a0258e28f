package cn.branotia.base.controller;

import cn.branotia.core.base.constants.SearchParamContants;
import cn.branotia.core.base.page.PageList;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页控制器：page为已加载到的页，pageSize为总页数(由回复的Paginator更新)。
 */
public abstract class BasePaginatorController extends BaseController {

    private static final int PAGE_SIZE = 10;

    protected int page = 0;

    protected int pageSize = 1;

    /**
     * "pn=<page>&ps=10": the first page, or with loadMore the next one; null when loadMore is set
     * and no page is left.
     */
    protected String getPaginatorParameters(boolean loadMore) {
        if (loadMore && !hasMoreData()) {
            return null;
        }
        int pageNo = loadMore ? page + 1 : 1;
        return SearchParamContants.PAGE_NO + "=" + pageNo + "&" + SearchParamContants.PAGE_SIZE + "=" + PAGE_SIZE;
    }

    protected void setPaginator(Paginator paginator) {
        if (paginator != null) {
            page = paginator.getPage();
            pageSize = paginator.getTotalPages();
        }
    }

    /**
     * The items of a paged reply ("ret" list) as the given type, dropping those that don't convert;
     * the reply's paginator is kept.
     */
    protected <T> List<T> readPage(CommonResult result, Class<T> type) {
        List<T> items = new ArrayList<T>();
        PageList pageList = result.getRet(PageList.class);
        if (pageList != null) {
            for (Object object : pageList) {
                T item = JsonUtil.getInstance().convert(object, type);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        setPaginator(result.getRet("paginator", Paginator.class));
        return items;
    }

    public boolean hasMoreData() {
        return page < pageSize;
    }
}
