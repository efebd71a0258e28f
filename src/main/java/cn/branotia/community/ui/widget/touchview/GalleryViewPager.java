/*
 * Lets a ViewPager of zoomable images change pages only when the current TouchImageView allows it.
 * handleMotionEvent stores the ACTION_DOWN point and turns each later move or release into an x/y
 * offset from it. Both touch methods hand the event to ViewPager when pagerCanScroll is true, or
 * when the image sits at an edge and the finger moves away from that edge; otherwise they return
 * false. mCurrentView must be set before any touch reaches the pager, because both methods
 * dereference it.
 */
package cn.branotia.community.ui.widget.touchview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    PointF last;
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    /**
     * Returns null for ACTION_DOWN and any other action. For example, going down at x=300 and
     * moving to x=250 returns an x offset of -50.
     */
    private float[] handleMotionEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:   //单指按下
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:      //滑动
                PointF curr = new PointF(event.getX(0), event.getY(0));
                return new float[]{curr.x - last.x, curr.y - last.y};
        }
        return null;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A release is always passed to ViewPager first so it can finish a drag even when the
        // checks below reject the event; the result of this call is discarded.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] difference = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll()) {
            return super.onTouchEvent(ev);
        } else {
            // At the right edge, a leftward drag (negative x offset) goes to the pager, which
            // moves toward the next page.
            if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
                return super.onTouchEvent(ev);
            }
            if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
                return super.onTouchEvent(ev);
            }
            // A null offset covers ACTION_DOWN, so the pager still receives the down event it
            // needs in order to start tracking while the image is at an edge.
            if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
                return super.onTouchEvent(ev);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Any exception ViewPager throws here is caught and ignored.
            try {
                super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        float[] difference = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll()) {
            // If ViewPager throws here, the exception is ignored and the method falls through to
            // return false.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
        } else {
            if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
                return super.onInterceptTouchEvent(ev);
            }
            if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
                return super.onInterceptTouchEvent(ev);
            }
            if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        return false;
    }


}
