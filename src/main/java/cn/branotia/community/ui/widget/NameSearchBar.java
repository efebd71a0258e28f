package cn.branotia.community.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.branotia.plugin.community.R;

/**
 * Vertical index bar that spaces its labels evenly and reports the label under the finger while
 * pressing or dragging.
 */
public class NameSearchBar extends LinearLayout {

	private boolean first = true;

	public NameSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw unless this flag is cleared, and nothing would be drawn.
		setWillNotDraw(false);
		initView();
	}

	private String[] iLabels = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z","#" };

	public void setLabels(String[] l) {
		// A null or empty array hides the bar and keeps the previous labels.
		if (l == null || l.length == 0) {
			setVisibility(View.GONE);
		} else {
			iLabels = l;
			// The sizes are worked out again for the new count on the next draw.
			first = true;
			invalidate();
		}

	}

	public String[] getLabels(){
	    return iLabels;
	}
	
	private float margin = 0;
	private float marginLeft =0;
	private Paint paint;

	Rect rect = new Rect();

	private void initView() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.text_color_grey));
	}

	private SearchBarTouchListener listener;

	public void setTouchListenr(SearchBarTouchListener l) {
		this.listener = l;
	}

	public interface SearchBarTouchListener {
		public void onTouch(String letter);
	}

	private float textHeight = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		if (first) {
			// The size comes from one slot per label at 70%, with integer division first: h 540
			// and 27 labels give 20 * 0.7 = 14. Sizing runs on the first draw after the labels are set.
			float size = h / iLabels.length * 0.7f;
			paint.setTextSize(size);
			paint.getTextBounds("A", 0, 1, rect);
			// Equal gaps go above each label and below the last, based on the bounds of "A".
			margin = ((h - rect.height() * iLabels.length) / (iLabels.length + 1));
			textHeight = rect.height();
			marginLeft = (getWidth() - rect.width()) / 2f;
			first = false;
		}
		for (int i = 0; i < iLabels.length; i++) {
			paint.getTextBounds(iLabels[i], 0, 1, rect);
			marginLeft = (getWidth() - rect.width()) / 2f;
			canvas.drawText(iLabels[i], marginLeft, textHeight * (i + 1)
					+ margin * (i + 1), paint);
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			float y = event.getY();
			// Each label owns a band of textHeight + margin from the top. A touch below the bands
			// maps to the last label.
			int index = (int) (y / (textHeight + margin));
			Log.d(y + "", index + "");
			if (index >= 0 && index < iLabels.length) {
				if (listener != null) {
					String s = iLabels[index];
					listener.onTouch(s);
				}
			} else if (index >= iLabels.length) {
				if (listener != null) {
					String s = iLabels[iLabels.length - 1];
					listener.onTouch(s);
				}
			}

		}

		return true;
	}
}
