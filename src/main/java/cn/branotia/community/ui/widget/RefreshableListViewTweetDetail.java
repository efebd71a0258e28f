package cn.branotia.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.widget.RefreshableListView;

/**
 * Comment list of TweetDetailActivity. Its first row is the post (a list header), so once the post
 * is shown an empty comment list shows its hint as a footer under the post instead of covering it.
 * Scrolling is also reported to an OnListScrollListener.
 */
public class RefreshableListViewTweetDetail extends RefreshableListView {

    public interface OnListScrollListener {
        boolean onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    // Left without initialisers: createListView runs inside the super constructor.
    private OnListScrollListener onListScrollListener;
    private TextView footerHint;
    private CharSequence emptyHint;

    public RefreshableListViewTweetDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base view sets its own scroll listener on the list; this list passes each scroll on to
     * that listener and then to the OnListScrollListener.
     */
    @Override
    protected AbsListView createListView() {
        ListView list = new ListView(getContext()) {
            @Override
            public void setOnScrollListener(final OnScrollListener l) {
                super.setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        l.onScrollStateChanged(view, scrollState);
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                        l.onScroll(view, first, visible, total);
                        if (onListScrollListener != null) {
                            onListScrollListener.onScroll(view, first, visible, total);
                        }
                    }
                });
            }
        };
        list.setCacheColorHint(0);
        return list;
    }

    public void setOnScrollListener(OnListScrollListener listener) {
        onListScrollListener = listener;
    }

    @Override
    public void setEmptyHint(CharSequence hint) {
        super.setEmptyHint(hint);
        emptyHint = hint;
    }

    public void finishRefresh(boolean netError, boolean noMoreData) {
        setNoMoreData(noMoreData);
        finishRefresh(netError);
    }

    /**
     * Ends a refresh or load after the post header has been filled: the empty hint goes under the
     * header when there are no comments.
     */
    public void finishRefreshWithHeader(boolean netError, boolean noMoreData) {
        finishRefresh(netError, noMoreData);
        hideEmptyView();
        ListView list = getOriList();
        if (footerHint == null) {
            footerHint = new TextView(getContext());
            footerHint.setGravity(Gravity.CENTER);
            footerHint.setPadding(0, 40, 0, 40);
            footerHint.setTextColor(0xff888888);
            list.addFooterView(footerHint, null, false);
        }
        footerHint.setText(emptyHint);
        boolean empty = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0;
        footerHint.setVisibility(empty ? VISIBLE : GONE);
    }
}
