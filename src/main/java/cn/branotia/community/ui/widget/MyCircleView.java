/*
 * Lets a vertical drag hide or reveal a header by scrolling this layout between 0 and the header's
 * height. It hands the drag to the inner list or scroll view whenever the header cannot move
 * further that way. dispatchTouchEvent feeds every event to a GestureDetector: onScroll moves the
 * layout, and onFling animates it through the Scroller and computeScroll. Vertical moves this view
 * keeps are withheld from the children, which get one cancel once the drag passes touchSlop.
 * headerH is read from the header view on each down.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.branotia.base.util.Tools;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.RefreshableView;

@SuppressWarnings("deprecation")
public class MyCircleView extends LinearLayout implements GestureDetector.OnGestureListener,
        RefreshableView.Refreshable {

    /**
     * Caps how far, in pixels, one onScroll call may move the layout.
     */
    private final int MAX_DY = 50;
    private boolean cancel;
    /**
     * Given in dp and converted to pixels in each constructor.
     */
    int touchSlop = 4;
    float startX;
    float startY;
    float lastX;
    float lastY;
    Scroller scroller;
    View headerView;
    View mListView;
    int headerH;
    GestureDetector gesture;

    @Override
    public boolean canFlickDown() {
        // False only when the header is fully shown and the child is at its top.
        int y = getScrollY();
        if (y > 0 || !isTop()) {
            return true;
        }
        return false;
    }

    public MyCircleView(Context context) {
        super(context);
        touchSlop = Tools.getPixelByDip(context, touchSlop);
        scroller = new Scroller(getContext());
    }

    public MyCircleView(Context context, AttributeSet attr) {
        super(context, attr);
        touchSlop = Tools.getPixelByDip(context, touchSlop);
        scroller = new Scroller(getContext());
    }

    public void setCurrentListView(View view) {
        mListView = view;
    }

    public View getCurrentListView() {
        return mListView;
    }

    public void setHeaderView(View v) {
        headerView = v;
    }

    /**
     * Only a ListView or ScrollView can report being at its top; any other child, or none, counts
     * as scrolled.
     */
    private boolean isTop() {
        if (mListView instanceof ListView) {
            return ViewUtils.isListViewAtTop((ListView) mListView);
        } else if (mListView instanceof ScrollView) {
            return ViewUtils.isScrollViewAtTop((ScrollView) mListView);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gesture == null) {
            gesture = new GestureDetector(this);
        }
        gesture.onTouchEvent(ev);
        // Down always reaches the children and then falls through to return true, so the rest of
        // the gesture comes here too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = lastX = ev.getX();
            startY = lastY = ev.getY();
            if (headerView != null) {
                headerH = headerView.getHeight();
            }
            super.dispatchTouchEvent(ev);
            cancel = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A mostly vertical move goes to the children when the header can't move that way:
            // fully shown and dragging down, fully hidden and dragging up, or child not at top and
            // dragging down. Other vertical moves are kept for onScroll.
            if (Math.abs(ev.getY() - startY) > Math.abs(ev.getX() - startX)) {
                int dy = -getScrollY();
                if ((dy >= 0 && ev.getY() > lastY)
                        || (dy <= -headerH && ev.getY() < lastY)
                        || (!isTop() && ev.getY() > lastY)) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    boolean b = super.dispatchTouchEvent(ev);
                    return b;
                }
                lastY = ev.getY();
                // The children get a single cancel so they drop any press state; the event object
                // itself is switched to ACTION_CANCEL.
                if (!cancel && Math.abs(ev.getY() - startY) > touchSlop) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    cancel = true;
                }
                return true;
            } else {
                lastX = ev.getX();
                lastY = ev.getY();
            }
            boolean b = super.dispatchTouchEvent(ev);
            return b;
        } else {
            boolean b = super.dispatchTouchEvent(ev);
            return b;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        int dy = -getScrollY();
        if ((dy >= 0 && velocityY > 0) || (dy <= -headerH && velocityY < 0)
                || (!isTop() && velocityY > 0)) {
            return false;
        }
        dy = 0;
        int startY = getScrollY();
        // A fast upward fling (below -500) hides the header fully and a fast downward one shows
        // it; slower flings leave the position as it is.
        if (velocityY < -500) {
            dy = headerH - startY;
        } else if (velocityY > 500) {
            dy = -startY;
        }
        if (dy != 0) {
            scroller.startScroll(0, startY, 0, dy);
            invalidate();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // distanceY is the previous position minus the current one, so a finger moving up gives a
        // positive value.
        if (Math.abs(distanceY) <= Math.abs(distanceX)) {
            return false;
        }
        int dy = -getScrollY();
        if ((dy >= 0 && distanceY < 0) || (dy <= -headerH && distanceY > 0)
                || (!isTop() && distanceY < 0)) {
            return false;
        }
        if (distanceY > MAX_DY) {
            distanceY = MAX_DY;
        } else if (distanceY < -MAX_DY) {
            distanceY = -MAX_DY;
        }
        // Negates the distance and rounds half away from zero before the int cast. distanceY 20.6
        // becomes -21.1 and then -21, so with scrollY 30 and headerH 200, dy is -51 and the layout
        // scrolls to 51.
        if (-distanceY > 0) {
            distanceY = -distanceY + 0.5f;
        } else {
            distanceY = -distanceY - 0.5f;
        }
        dy = -getScrollY() + (int) distanceY;
        // Keeps scrollY within 0 to headerH.
        if (dy < -headerH) {
            dy = -headerH;
        }
        if (dy > 0) {
            dy = 0;
        }
        scrollTo(0, -dy);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void computeScroll() {
        // Advances a fling animation by one frame; invalidate keeps frames coming until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

}
