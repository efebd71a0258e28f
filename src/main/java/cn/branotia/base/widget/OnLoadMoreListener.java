/*
 * Declares one callback, onLoad, taking no arguments and returning nothing.
 */
package cn.branotia.base.widget;

public interface OnLoadMoreListener {

    public void onLoad();

}
