/*
 * A vertical form widget: CommonForm inflates the text area layout and shows the title, and the
 * constructor applies the hint attribute to the inner EditText. The text methods and getTag all
 * read or write that one EditText, so the form value is always its live text.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.branotia.base.R;
import cn.branotia.base.util.IntentUtils;

/**
 * Multi-line text field of a form under its title; getText() and getTag(1000) give its text.
 */
public class CommonTextArea extends LinearLayout {

    private EditText editText;

    public CommonTextArea(Context context) {
        this(context, null);
    }

    public CommonTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Caller recycles this array after reading the hint.
        TypedArray a = CommonForm.inflate(this, attrs, R.layout.widget_common_text_area);
        editText = (EditText) findViewById(R.id.common_form_edit);
        editText.setHint(a.getString(R.styleable.CommonFormView_commonHint));
        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        a.recycle();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTitle(String title) {
        CommonForm.setTitle(this, title);
    }

    @Override
    public Object getTag(int key) {
        // Any other key falls through to the normal view tags.
        return key == IntentUtils.COMMON_WIDGET_VALUE_TAG_ID ? getText() : super.getTag(key);
    }
}
