/*
 * Adds pull-to-refresh to a vertical container whose first child is a header held above the top by
 * a negative margin. Touch handling claims vertical drags when the content child cannot scroll
 * further toward its top. While dragging, it moves the container's own scroll position by a damped
 * amount. On release, the header either springs back to 0 or settles at minus the header height
 * and starts a refresh. One Scroller drives both motions through computeScroll. refresh starts the
 * pig animations and notifies the listener, and finishRefresh keeps the header shown for at least
 * two seconds before scrolling it away.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.branotia.base.util.Tools;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.plugin.community.R;

public class CPRefreshableView extends RefreshableView {

    /**
     * A downward drag moves the header only 30% of the finger distance.
     */
    private static final float MOVEMENT_FACTOR = 0.3f;

    @Override
    protected void init() {
        isRefreshEnabled = true;
        scroller = new Scroller(getContext());
        // The header is inflated unattached and added as child 0 once its params are set.
        // canScroll relies on the content being child 1.
        refreshView = LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.cp_refresh_item, this, false);
        refreshIndicator = (ImageView) refreshView.findViewById(R.id.indicator);
        // The indicator's parent in the header layout must be a CPRefreshPigView, or this cast
        // fails.
        pigView = (CPRefreshPigView) refreshIndicator.getParent();
        arrowDirection = ARROW_DOWN;
        refreshHint = (TextView) refreshView.findViewById(R.id.refresh_hint);
        refreshTimeView = (TextView) refreshView.findViewById(R.id.refresh_time);
        // The header height, 60 scaled pixels, is also the pull distance that triggers a refresh
        // and the resting offset while refreshing.
        refreshViewHeight = (int) (60 * getResources().getDisplayMetrics().scaledDensity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, refreshViewHeight);
        // The negative top margin keeps the header hidden until scrollY goes negative.
        params.topMargin = -refreshViewHeight;
        refreshView.setLayoutParams(params);
        params.gravity = Gravity.CENTER;
        addView(refreshView);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // Default hint texts for the pulling, release and refreshing states; the setters below
        // replace them.
        downText = "下拉刷新";
        releaseText = "松开刷新";
        refreshText = "正在刷新" ;

        scrollTo(0, 0);
    }

    /**
     * Delayed form of finishRefresh. It scrolls back to 0 over 500 ms and stops both animations,
     * but only if the header is still pulled out.
     */
    Runnable finishFlash = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() < 0) {
                scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 500);
                refreshIndicator.clearAnimation();
                pigView.stop();
                invalidate();
            }
        }
    };
    /**
     * Set when refresh starts; finishRefresh measures elapsed display time from it.
     */
    long startTime;

    @Override
    public void finishRefresh() {
        isRefreshing = false;
        scroller.abortAnimation();
        long dtime = System.currentTimeMillis() - startTime;
        // Enforces at least 2000 ms of refresh display. For example, finishing 700 ms after start
        // posts finishFlash with a 1300 ms delay.
        if(dtime < 2000){
            postDelayed(finishFlash, 2000 - dtime);
        }else{
            if (getScrollY() < 0) {
                scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 500);
                refreshIndicator.clearAnimation();
                pigView.stop();
                invalidate();
            }
        }
    }

    @Override
    public void finishRefreshWithoutAnimation() {
        // Jumps straight back to 0 without the scroller and without stopping the indicator
        // animations.
        scrollTo(0, 0);
        invalidate();
        isRefreshing = false;
    }

    View refreshView;
    private int refreshViewHeight;
    private Scroller scroller;
    private String refreshTimeText;
    private boolean isRefreshing;
    private int touchSlop;
    /**
     * MIN_VALUE marks that no previous y has been recorded. onTouchEvent then only records the
     * first move instead of applying it.
     */
    private int lastY = Integer.MIN_VALUE;
    private boolean isBeingDragged;
    private TextView refreshHint;
    private ImageView refreshIndicator;
    private CPRefreshPigView pigView;
    /**
     * ARROW_UP means the release state is showing. Resetting it lets the jump animation play once
     * per crossing of the threshold.
     */
    private int arrowDirection = ARROW_DOWN;
    private Long refreshTime;

    private static int ARROW_UP = 1;
    private static int ARROW_DOWN = 0;
    private RefreshListener refreshListener;
    private MoveListener moveListener;
    private String downText;
    private String releaseText;
    private TextView refreshTimeView;
    private boolean isRefreshEnabled;
    private String refreshText;

    private int startY;
    private int startX;

    public CPRefreshableView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CPRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        isRefreshEnabled = refreshEnabled;
    }

    @Override
    public void setRefreshTimeText(String refreshTimeText) {
        this.refreshTimeText = refreshTimeText;
        refreshTimeView.setText(this.refreshTimeText);
    }

    @Override
    public void setRefreshTime(Long timestamp) {
        this.refreshTimeText = "上次更新时间： ";
        // Keeps the timestamp so doMovement can regenerate the relative time text during each
        // drag.
        this.refreshTimeText += Tools.getModifiedTimeText(getContext(), timestamp);
        refreshTimeView.setText(refreshTimeText);
        this.refreshTime = timestamp;
    }

    @Override
    public void setDownText(String downText) {
        this.downText = downText;
    }

    @Override
    public void setReleaseText(String releaseText) {
        this.releaseText = releaseText;
    }

    @Override
    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
    }

    private void doMovement(int delta) {

        int sy = getScrollY();

        if (delta > 0) {
            // Pulling down lowers scrollY by 30% of delta, with the sum cast back to int; for
            // example, sy 0 and delta 20 give -6.
            sy += -(delta * MOVEMENT_FACTOR);
        	scrollTo(0, sy);
        } else if (delta < 0) {
            // Pushing up only closes an open header. It moves the full finger distance and is
            // clamped at 0, so the view never scrolls below its top.
            if (sy < 0) {
                sy = Math.min(sy + (-delta), 0);
            	scrollTo(0, sy);
                invalidate();
            }
        }
        // Labels and animations change only when not refreshing, so a drag during a refresh keeps
        // the refreshing text.
        if (!isRefreshing) {
            if (this.refreshTime != null) {
                setRefreshTime(this.refreshTime);
            }
            refreshIndicator.setVisibility(View.VISIBLE);
            refreshTimeView.setVisibility(View.VISIBLE);
            // Crossing past the header height shows the release text and starts the jump animation
            // once.
            if (getScrollY() < -refreshViewHeight) {
                refreshHint.setText(releaseText);
                if (arrowDirection != ARROW_UP) {
                    refreshIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.cp_refresh_pig_jump));
                    arrowDirection = ARROW_UP;
                }
            } else {
                refreshHint.setText(downText);
                if (arrowDirection != ARROW_DOWN) {
                    arrowDirection = ARROW_DOWN;
                }
            }
        }
    }

    @Override
    protected boolean canScroll() {
        // Returning true means the content can still scroll toward its top, so a downward drag
        // belongs to the content rather than the header.
        if (getChildCount() > 1) {
            View child = getChildAt(1);
            if (child instanceof ScrollView) {
                int scrollY = ((ScrollView) child).getScrollY();
                if (scrollY == 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (child instanceof ListView) {
                // A list counts as at its top when position 0 is first and its first child sits at
                // the list's top padding. An empty list falls through to false.
                View v = ((ListView) child).getChildAt(0);
                ListView listView = (ListView) child;
                if (listView.getChildCount() > 0) {
                    if (v.getTop() != listView.getListPaddingTop()
                            || listView.getFirstVisiblePosition() != 0) {
                    return true;
                    } else {
                        return false;
                    }
                }
            } else if(child instanceof Refreshable){
                return ((Refreshable)child).canFlickDown();
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        // Cancels a pending delayed finish so the previous refresh's timer cannot collapse this
        // one.
        removeCallbacks(finishFlash);
        flingToRefresh();
        arrowDirection = ARROW_DOWN;
        refreshIndicator.clearAnimation();
        refreshTimeView.setVisibility(View.GONE);
        refreshHint.setText(refreshText);
        // Posted, so the coin and rotate animations start on a later message-loop turn rather than
        // inside this call.
        post(new Runnable() {
            public void run() {
                pigView.startCoinFlash();
                refreshIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.cp_refresh_pig_rotate));
            }
        });
        isRefreshing = true;
        startTime = System.currentTimeMillis();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void flingToRefresh() {
        // Scrolls from the current position to minus the header height, leaving exactly the header
        // visible, using Scroller's default duration.
        scroller.startScroll(0, getScrollY(), 0, -refreshViewHeight - getScrollY());
        invalidate();
    }

    private void fling() {
        int sy = getScrollY();
        // With a 180px header, not refreshing, sy -200 triggers refresh(), while sy -100 springs
        // back to 0. While refreshing, resting at exactly -180 just re-settles there.
        if (sy < -refreshViewHeight || (isRefreshing && sy == -refreshViewHeight)) {
            if(isRefreshing){
                flingToRefresh();
            }else{
                refresh();
            }
        } else if (sy < 0) {
            scroller.startScroll(0, sy, 0, 0 - sy);
            invalidate();
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isRefreshEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = false;
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // A move more horizontal than vertical since the down event is never intercepted, so
            // children keep horizontal gestures.
            if(Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)){
                return false;
            }
        }

        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            intercepted = true;
            return intercepted;
        }
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                requestFocus();
                lastY = y;
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // Touching while the header is out grabs it at once and stops any running scroll
                // so the finger takes over.
                if (getScrollY() < 0) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    isBeingDragged = true;
                } else {
                    isBeingDragged = false;
                }

            }
            break;
            case MotionEvent.ACTION_MOVE:
                int diff = Math.abs(y - lastY);
                // Past the slop, the drag is claimed, except upward with the header closed, or
                // downward when the content can still scroll.
                if (diff > touchSlop) {
                    isBeingDragged = true;
                    if (y - lastY < 0) {
                        if (getScrollY() >= 0) {
                            isBeingDragged = false;
                        }
                    } else if (y - lastY > 0) {
                        if (canScroll()) {
                            isBeingDragged = false;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean isBeingDragged() {
        // True whenever scrollY is between the two resting positions, 0 and minus the header
        // height.
        if (getScrollY() != 0 && getScrollY() != -refreshViewHeight) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean r = super.onTouchEvent(ev);
        if (!isRefreshEnabled) {
            return r;
        }
        // When enabled, the super result is discarded and every event is consumed, so later move
        // and up events keep arriving here.
        r = true;
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            {
                if (lastY != Integer.MIN_VALUE) {
                    int delta = y - lastY;
                    // Moves from -2 to 5 pixels are ignored without updating lastY, so small steps
                    // add up until one falls outside that window.
                    if (delta < 6 && delta >= -2) {
                        return r;
                    }
                    if (isBeingDragged) {
                        doMovement(delta);
                        if (moveListener != null) {
                            moveListener.onMove();
                        }
                        lastY = y;
                    }
                } else {
                    lastY = y;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both cancel and up settle the header through fling.
                fling();
                break;
            default:
                break;

        }

        return r;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current y and requests another frame until the scroll
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (moveListener != null) {
                moveListener.onMove();
            }
            invalidate();
        }
    }

    @Override
    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    @Override
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }
}
