/*
 * Gathers everything a search page shows: paged job and company results with their paginators,
 * plus the search type, a suggested query, per-category matches, featured jobs and the categories
 * of the results. Totals are read from the paginators, not the page lists, so a caller must set a
 * paginator before any count becomes non-zero. Every other member is a plain field with a getter
 * and setter.
 */
package cn.branotia.core.job.search;

import cn.branotia.core.base.page.PageList;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.company.model.Company;
import cn.branotia.core.job.model.CategoryTreeNode;
import cn.branotia.core.job.model.Job;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult extends BaseResult {

	/**
	 * 职位搜索结果
	 */
	private PageList<Job> jobPage = new PageList<Job>();

	/**
	 * Starts as null, unlike jobPage, which is created eagerly. Until this is set, every job count
	 * reported here is zero.
	 */
	private Paginator jobPaginator;

	/**
	 * 公司搜索结果
	 */
	private PageList<Company> companyPage = new PageList<Company>();
	
	/**
	 * 公司分页
	 */
	private Paginator companyPaginator;

	/**
	 * 搜索分类
	 */
	private int searchType;

	private String suggestQuery;

	private int searchResultType;

	/**
	 * 分类匹配结果列表
	 */
	private List<PartSearchResult> partSearchResultList;

	/**
	 * 热门商品
	 */
	private List<Job> hotCommentGoodsList;

	private List<CategoryTreeNode> resultCategoryList;

	public PageList<Job> getJobPage() {
		return jobPage;
	}

	public void setJobPage(PageList<Job> jobPage) {
		this.jobPage = jobPage;
	}

	/**
	 * Adds each side's paginator total only when both that page and its paginator are non-null.
	 * For example, 30 job hits with a company paginator that was never set gives 30. If both
	 * paginators are set, with 30 and 5, it gives 35.
	 */
	public int getTotalCount() {
		int totalCount = 0;
		if (jobPage != null && jobPaginator != null) {
			totalCount += jobPaginator.getTotalCount();
		}
		if (companyPage != null && companyPaginator != null) {
			totalCount += companyPaginator.getTotalCount();
		}
		return totalCount;
	}

	/**
	 * Uses the same null guard as getTotalCount, so a cleared jobPage hides the paginator's count
	 * and returns 0.
	 */
	public int getJobTotalCount() {
		if (jobPage != null && jobPaginator != null) {
			return jobPaginator.getTotalCount();
		}
		return 0;
	}

	/**
	 * Mirrors getJobTotalCount for companies. It returns 0 unless both companyPage and
	 * companyPaginator are set.
	 */
	public int getCompanyTotalCount() {
		if (companyPage != null && companyPaginator != null) {
			return companyPaginator.getTotalCount();
		}
		return 0;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getSuggestQuery() {
		return suggestQuery;
	}

	public void setSuggestQuery(String suggestQuery) {
		this.suggestQuery = suggestQuery;
	}

	public int getSearchResultType() {
		return searchResultType;
	}

	public void setSearchResultType(int searchResultType) {
		this.searchResultType = searchResultType;
	}

	public List<PartSearchResult> getPartSearchResultList() {
		return partSearchResultList;
	}

	public void setPartSearchResultList(List<PartSearchResult> partSearchResultList) {
		this.partSearchResultList = partSearchResultList;
	}

	public List<Job> getHotCommentGoodsList() {
		return hotCommentGoodsList;
	}

	public void setHotCommentGoodsList(List<Job> hotCommentGoodsList) {
		this.hotCommentGoodsList = hotCommentGoodsList;
	}

	public List<CategoryTreeNode> getResultCategoryList() {
		return resultCategoryList;
	}

	public void setResultCategoryList(List<CategoryTreeNode> resultCategoryList) {
		this.resultCategoryList = resultCategoryList;
	}

	public Paginator getJobPaginator() {
		return jobPaginator;
	}

	public void setJobPaginator(Paginator paginator) {
		this.jobPaginator = paginator;
	}

	public Paginator getCompanyPaginator() {
		return companyPaginator;
	}

	public void setCompanyPaginator(Paginator companyPaginator) {
		this.companyPaginator = companyPaginator;
	}

	public PageList<Company> getCompanyPage() {
		return companyPage;
	}

	public void setCompanyPage(PageList<Company> companyPage) {
		this.companyPage = companyPage;
	}
}
