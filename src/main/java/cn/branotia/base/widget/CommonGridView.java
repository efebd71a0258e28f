package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid that takes the full height of its rows, for use inside a list or scroll view. A downward
 * drag on it at its top is told to the OnGridScroll2TopListener.
 */
public class CommonGridView extends GridView {

    public interface OnGridScroll2TopListener {
        void scroll2Top();
    }

    private OnGridScroll2TopListener scroll2TopListener;
    private float downY;

    public CommonGridView(Context context) {
        super(context);
    }

    public CommonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGridScroll2TopListener(OnGridScroll2TopListener listener) {
        scroll2TopListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > downY && scroll2TopListener != null
                && getFirstVisiblePosition() == 0) {
            scroll2TopListener.scroll2Top();
        }
        return super.onTouchEvent(ev);
    }
}
