/*
 * Drives the header with scrollTo on this view rather than by moving the header itself. A negative
 * scrollY slides the header into view. onInterceptTouchEvent watches a downward pull and takes
 * over the gesture once checkDrag sets dragging. onTouchEvent then follows the finger, and on
 * release either calls refresh() or scrolls back. refreshing blocks new drags until
 * finishRefresh() runs, and the labels and time view exist only after addRefreshHeader().
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branotia.base.R;
import cn.branotia.base.util.Tools;
import cn.branotia.base.util.ViewUtils;

/**
 * Pull-to-refresh column. Child 0 is the refresh header, held above the view by a negative top
 * margin; child 1 is the content. Pulling the content down from its top shows the header, and
 * releasing it past the header's height starts a refresh. A subclass builds its children in init(),
 * which the constructors call; addRefreshHeader() adds the standard header.
 */
public abstract class RefreshableView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(RefreshableView view);
    }

    public interface MoveListener {
        void onMove();
    }

    /**
     * A content view that says itself whether it can still scroll towards its top.
     */
    public interface Refreshable {
        boolean canFlickDown();
    }

    /**
     * The header moves half as far as the finger: a 200px pull past the drag start scrolls it by
     * 100px.
     */
    private static final float MOVEMENT_FACTOR = 0.5f;

    private TextView hintView;
    private TextView timeView;
    private View progressView;
    /**
     * Stays 0 until addRefreshHeader() sets it to 60dip in pixels.
     */
    private int headerHeight;
    private int touchSlop;
    private float startY;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private String downText;
    private String releaseText;
    private String refreshText;
    private Long refreshTime;
    private RefreshListener refreshListener;
    private MoveListener moveListener;

    public RefreshableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init();
    }

    protected abstract void init();

    /**
     * Must run in init() before any touch or refresh, since the header's views and the threshold
     * are only set here.
     */
    protected void addRefreshHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
        hintView = (TextView) header.findViewById(R.id.refresh_header_hint);
        timeView = (TextView) header.findViewById(R.id.refresh_header_time);
        progressView = header.findViewById(R.id.refresh_header_progress);
        headerHeight = Tools.getPixelByDip(getContext(), 60);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The negative top margin, equal to the header's height, hides it above the top edge until
        // the view scrolls to a negative y.
        params.topMargin = -headerHeight;
        addView(header, 0, params);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        downText = getContext().getString(R.string.refresh_pull_down);
        releaseText = getContext().getString(R.string.refresh_release);
        refreshText = getContext().getString(R.string.refresh_refreshing);
    }

    public void refresh() {
        refreshing = true;
        // Scrolling to -headerHeight shows exactly the whole header while the refresh runs.
        scrollTo(0, -headerHeight);
        hintView.setText(refreshText);
        progressView.setVisibility(View.VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        refreshing = false;
        dragging = false;
        progressView.setVisibility(View.GONE);
        // Scrolling back to 0 hides the header again, and the refresh time is stamped with the
        // current clock.
        scrollTo(0, 0);
        setRefreshTime(System.currentTimeMillis());
    }

    /**
     * Behaves the same as finishRefresh(), because no animation is used anywhere in this class.
     */
    public void finishRefreshWithoutAnimation() {
        finishRefresh();
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setRefreshTimeText(String refreshTimeText) {
        timeView.setText(refreshTimeText);
    }

    public void setRefreshTime(Long timestamp) {
        refreshTime = timestamp;
        timeView.setText(getContext().getString(R.string.refresh_last_time,
                Tools.getModifiedTimeText(getContext(), refreshTime)));
    }

    public void setDownText(String downText) {
        this.downText = downText;
    }

    public void setReleaseText(String releaseText) {
        this.releaseText = releaseText;
    }

    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
    }

    /**
     * Whether the content can still scroll towards its top, in which case a downward pull is the
     * content's.
     */
    protected boolean canScroll() {
        // Without a content child, there is nothing to scroll.
        if (getChildCount() < 2) {
            return false;
        }
        View child = getChildAt(1);
        if (child instanceof ScrollView) {
            return !ViewUtils.isScrollViewAtTop((ScrollView) child);
        } else if (child instanceof ListView) {
            return !ViewUtils.isListViewAtTop((ListView) child);
        } else if (child instanceof Refreshable) {
            return ((Refreshable) child).canFlickDown();
        }
        return false;
    }

    public boolean isBeingDragged() {
        return dragging;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * startY is reset when the drag begins, so the header's offset counts from that point rather
     * than from the first touch. That keeps the touch slop from causing a jump.
     */
    private void checkDrag(MotionEvent ev) {
        if (!dragging && ev.getRawY() - startY > touchSlop && !canScroll()) {
            dragging = true;
            startY = ev.getRawY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while disabled, during a refresh, or without the standard header,
        // so the content keeps all its touches.
        if (!refreshEnabled || refreshing || hintView == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the child
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without the standard header (a subclass with its own) this is a plain column.
        if (!refreshEnabled || refreshing || hintView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (dragging) {
                    // A finger moved upward past startY is clamped to 0, so the header never
                    // scrolls the other way.
                    int offset = (int) (Math.max(0, ev.getRawY() - startY) * MOVEMENT_FACTOR);
                    scrollTo(0, -offset);
                    hintView.setText(offset > headerHeight ? releaseText : downText);
                    if (moveListener != null) {
                        moveListener.onMove();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A refresh starts only when the header shows more than its full height. With
                    // a 150px header, that takes a finger pull of more than 300px.
                    if (-getScrollY() > headerHeight) {
                        refresh();
                    } else {
                        scrollTo(0, 0);
                    }
                }
                break;
            default:
                break;
        }
        // Claims every event so the ACTION_UP that ends a drag still arrives here.
        return true;
    }
}
