/*
 * Mutable paging state: page defaults to 1, limit and totalCount default to 0, and getTotalPages
 * derives the page count from limit and totalCount.
 */
package cn.branotia.core.base.page;

/**
 * 分页信息：当前页(从1开始)、每页条数、总条数。
 */
public class Paginator {

    private int page = 1;
    private int limit;
    private int totalCount;

    public Paginator() {
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * At least 1, even for an empty result.
     */
    public int getTotalPages() {
        // A non-positive limit would divide by zero or give a meaningless count, so either guard
        // returns 1.
        if (limit <= 0 || totalCount <= 0) {
            return 1;
        }
        // Ceiling division: totalCount 21 with limit 10 gives (21 + 9) / 10 = 3, while exactly 20
        // gives 29 / 10 = 2.
        return (totalCount + limit - 1) / limit;
    }
}
