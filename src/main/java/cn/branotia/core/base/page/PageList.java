/*
 * One page of results as a plain ArrayList, adding no fields or behavior of its own.
 */
package cn.branotia.core.base.page;

import java.util.ArrayList;

/**
 * 一页数据。
 */
public class PageList<E> extends ArrayList<E> {

    public PageList() {
    }
}
