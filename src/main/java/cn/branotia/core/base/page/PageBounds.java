/*
 * Empty paging-range type with no fields or logic, only a public no-argument constructor.
 */
package cn.branotia.core.base.page;

/**
 * 分页查询的范围(服务端DAO的参数类型)。
 */
public class PageBounds {

    public PageBounds() {
    }
}
