/*
 * Implements both the refresh and load-more callbacks as no-ops; subclasses can override either.
 */
package cn.branotia.base.widget;

public class RefreshAndLoadAction implements RefreshableView.RefreshListener, OnLoadMoreListener {

    @Override
    public void onRefresh(RefreshableView view) {
    }

    @Override
    public void onLoad() {
    }

}
