/*
 * Holds one category's share of a search: the query word, its display text, the match total and
 * the matched jobs. It is a plain bean with no logic.
 */
package cn.branotia.core.job.search;

import cn.branotia.core.job.model.Job;

import java.io.Serializable;
import java.util.List;

public class PartSearchResult implements Serializable {

	private static final long serialVersionUID = -2945205831859595454L;
	
	private String searchWord;
	
	/**
	 * 显示文本
	 */
	private String searchShowWord;
	
	/**
	 * 搜索结果总数
	 */
	private int totalCount;
	
	/**
	 * 搜索结果
	 */
	private List<Job> jobList;

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getSearchShowWord() {
		return searchShowWord;
	}

	public void setSearchShowWord(String searchShowWord) {
		this.searchShowWord = searchShowWord;
	}

	/**
	 * The total is stored on its own and is never derived from jobList, so it can exceed the size
	 * of a single page of jobs.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<Job> getJobList() {
		return jobList;
	}

	public void setJobList(List<Job> goodsList) {
		this.jobList = goodsList;
	}
}
