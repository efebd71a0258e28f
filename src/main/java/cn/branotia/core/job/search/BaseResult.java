/*
 * Serializable base for search results, with no fields of its own.
 */
package cn.branotia.core.job.search;

import java.io.Serializable;

/**
 * 搜索结果的基类
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
