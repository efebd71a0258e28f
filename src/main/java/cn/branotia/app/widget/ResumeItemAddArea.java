package cn.branotia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centred "+ <text>" row under a résumé section that adds a new entry when tapped.
 */
public class ResumeItemAddArea extends TextView {

    public ResumeItemAddArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setText("+ " + getText());
    }

    /**
     * An empty section shows this row as its whole, taller body; under a list it stays compact.
     */
    public void setNoContent(boolean noContent) {
        int padding = (int) ((noContent ? 24 : 10) * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }
}
