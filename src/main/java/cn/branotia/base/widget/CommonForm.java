package cn.branotia.base.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.base.R;

/**
 * What the form widgets share: their layout, and the title label (shown only when set).
 */
final class CommonForm {

    private CommonForm() {
    }

    /**
     * Inflates the layout into view and shows its commonTitle attribute; the caller reads the rest
     * of the returned attributes and recycles them.
     */
    static TypedArray inflate(ViewGroup view, AttributeSet attrs, int layoutRes) {
        LayoutInflater.from(view.getContext()).inflate(layoutRes, view);
        int padding = (int) (12 * view.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.CommonFormView);
        setTitle(view, a.getString(R.styleable.CommonFormView_commonTitle));
        return a;
    }

    static void setTitle(ViewGroup view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.common_form_title);
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
