/*
 * A title bar built from the common_head_bar layout, whose views the constructor looks up once and
 * then sets from the CommonHeadBar attributes. Later calls change those same views: title text,
 * back button visibility and listener, right button text, image, enabled state and listener, and
 * the loading view. The default back action is attached last in the constructor, so
 * setBackListener called after construction replaces it.
 */
package cn.branotia.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.R;

/**
 * Title bar of a screen: back button (head_bar_back_btn), title and right button
 * (head_bar_right_btn). The back button calls the activity's onBackPressed until setBackListener
 * replaces that. XML attributes: headTitle, headRightText, headRightImage, headShowBack,
 * headShowEmptyView (a loading mark shown until hideEmptyView).
 */
public class CommonHeadBar extends RelativeLayout {

    private View backButton;
    private TextView titleView;
    private TextView rightButton;
    private View emptyView;

    public CommonHeadBar(Context context) {
        this(context, null);
    }

    public CommonHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this bar itself, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.common_head_bar, this);
        backButton = findViewById(R.id.head_bar_back_btn);
        titleView = (TextView) findViewById(R.id.head_bar_title);
        rightButton = (TextView) findViewById(R.id.head_bar_right_btn);
        emptyView = findViewById(R.id.head_bar_empty_view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonHeadBar);
        titleView.setText(a.getString(R.styleable.CommonHeadBar_headTitle));
        String rightText = a.getString(R.styleable.CommonHeadBar_headRightText);
        // The right button is made visible only when the attribute gives text; otherwise its
        // visibility stays as the layout sets it.
        if (rightText != null) {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
        }
        // 0 means the attribute is absent.
        int rightImage = a.getResourceId(R.styleable.CommonHeadBar_headRightImage, 0);
        if (rightImage != 0) {
            // This runs after the text was set and clears it, so when both headRightText and
            // headRightImage are given the image wins.
            setRightButtonImage(rightImage);
        }
        // Shown unless the attribute turns it off.
        setBackVisible(a.getBoolean(R.styleable.CommonHeadBar_headShowBack, true));
        // Hidden unless the attribute asks for it.
        emptyView.setVisibility(a.getBoolean(R.styleable.CommonHeadBar_headShowEmptyView, false) ? View.VISIBLE
                : View.GONE);
        a.recycle();

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the bar was inflated with a context that is not an Activity, a tap on back
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setHeadTitle(String title) {
        titleView.setText(title);
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the button's space, so the other views keep their places
        // when the back button is hidden.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackListener(View.OnClickListener listener) {
        // Replaces the default onBackPressed listener outright; the new listener must close the
        // screen itself if that is wanted.
        backButton.setOnClickListener(listener);
    }

    /**
     * Also shows the right button, which stays hidden while it has neither text nor listener.
     */
    public void setRightListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setRightButtonState(boolean enabled) {
        // Only enables or disables taps; the look for each state comes from the button's own
        // drawables.
        rightButton.setEnabled(enabled);
    }

    /**
     * The image replaces the right button's text.
     */
    public void setRightButtonImage(int drawableRes) {
        rightButton.setText("");
        // The image goes to the left of the (now empty) text, at its own size.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        // Nothing shows the loading view again after this; only the headShowEmptyView attribute
        // showed it.
        emptyView.setVisibility(View.GONE);
    }
}
