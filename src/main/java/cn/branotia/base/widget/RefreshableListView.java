/*
 * Stacks the refresh header above a FrameLayout. That layout overlays the list, a centred empty
 * hint, an EmptyView for network errors and a load-more footer. Scroll events from the list start
 * a load of more rows. finishRefresh(boolean) ends both a refresh and a load. It clears the
 * loading flag and hides the footer. It then picks which overlay to show from the adapter's count.
 * noMoreData and loadingMore keep loads from overlapping or repeating.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.R;

/**
 * A list under a pull-to-refresh header. Scrolling to the last row asks the load-more listener
 * for more until setNoMoreData(true). After a refresh, an empty list shows the empty hint, or the
 * net error view when the refresh failed (a tap on it refreshes again unless another listener is
 * set).
 */
public class RefreshableListView extends RefreshableView {

    private AbsListView listView;
    private TextView emptyHintView;
    private EmptyView netErrorView;
    private View loadMoreView;
    private ListAdapter adapter;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMoreData;
    private boolean loadingMore;

    public RefreshableListView(Context context) {
        super(context);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the RefreshableView constructor, before this class's own fields are initialised.
     * A field here given an explicit initializer would therefore overwrite what init() set.
     */
    @Override
    protected void init() {
        // The header must be child 0 and the content child 1, matching the layout RefreshableView
        // expects.
        addRefreshHeader();
        FrameLayout content = new FrameLayout(getContext());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        listView = createListView();
        content.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyHintView = new TextView(getContext());
        emptyHintView.setGravity(Gravity.CENTER);
        emptyHintView.setTextColor(0xff888888);
        emptyHintView.setVisibility(View.GONE);
        content.addView(emptyHintView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        netErrorView = new EmptyView(getContext());
        netErrorView.setGravity(Gravity.CENTER);
        netErrorView.showNetSetting(false);
        netErrorView.setVisibility(View.GONE);
        content.addView(netErrorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Tapping the error view refreshes by default. setNetErrorViewClickListener replaces this
        // listener rather than adding another.
        setNetErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Inflating with content as the parent, but without attaching, gives the footer
        // FrameLayout params taken from its XML.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, content, false);
        loadMoreView.setVisibility(View.GONE);
        content.addView(loadMoreView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This holds whenever the last row is at least partly on screen. For example,
                // first 17 plus 3 visible reaches a total of 20. It fires on every scroll
                // callback, so loadMore() must filter out repeats.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    /**
     * The scrolling list this view holds.
     */
    protected AbsListView createListView() {
        ListView list = new ListView(getContext());
        list.setCacheColorHint(0);
        return list;
    }

    private void loadMore() {
        // No load happens without a listener, with an empty or missing adapter, after
        // setNoMoreData(true), while a load is still running or during a refresh. loadingMore
        // stays true until finishRefresh(boolean) clears it.
        if (loadMoreListener != null && adapter != null && adapter.getCount() > 0 && !noMoreData
                && !loadingMore && !isRefreshing()) {
            loadingMore = true;
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreListener.onLoad();
        }
    }

    @Override
    protected boolean canScroll() {
        // The list counts as scrollable up when its first row is off screen, or when the top row
        // starts above the list's top padding. With no children it never is, so a pull goes to the
        // header.
        return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() > 0
                || listView.getChildAt(0).getTop() < listView.getListPaddingTop());
    }

    public ListView getOriList() {
        return (ListView) listView;
    }

    public void addHeaderView(View view) {
        getOriList().addHeaderView(view);
    }

    public void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setEmptyHint(CharSequence hint) {
        emptyHintView.setText(hint);
    }

    public void hideEmptyView() {
        emptyHintView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
    }

    public void setNetErrorViewClickListener(OnClickListener listener) {
        netErrorView.setOnClickListener(listener);
    }

    @Override
    public void refresh() {
        hideEmptyView();
        super.refresh();
    }

    @Override
    public void finishRefresh() {
        finishRefresh(false);
    }

    /**
     * Ends a refresh or a load of more rows; netError tells that it failed.
     */
    public void finishRefresh(boolean netError) {
        // Resets the header and refresh state first, then the load-more state, so one call ends
        // whichever operation was running.
        super.finishRefresh();
        loadingMore = false;
        loadMoreView.setVisibility(View.GONE);
        // A missing adapter counts as empty, just like an adapter with no rows.
        boolean empty = adapter == null || adapter.getCount() == 0;
        netErrorView.setVisibility(empty && netError ? View.VISIBLE : View.GONE);
        // The hint shows only for an empty list that did not fail and has hint text, so an empty
        // list with no hint set shows nothing.
        emptyHintView.setVisibility(empty && !netError && emptyHintView.getText().length() > 0 ? View.VISIBLE
                : View.GONE);
    }
}
