/*
 * A horizontal form widget: CommonForm inflates the one-line layout and title, and the constructor
 * applies the hint and input type attributes to the inner EditText. setText, setHint and
 * setInputType change that same EditText later, and getText and getTag read its live text.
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
 * One-line text field of a form; getText() and getTag(1000) give its text.
 */
public class CommonTextEdit extends LinearLayout {

    private EditText editText;

    public CommonTextEdit(Context context) {
        this(context, null);
    }

    public CommonTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = CommonForm.inflate(this, attrs, R.layout.widget_common_text_edit);
        editText = (EditText) findViewById(R.id.common_form_edit);
        editText.setHint(a.getString(R.styleable.CommonFormView_commonHint));
        // Only an input type given in XML is applied, so without it the layout's own input type
        // stays instead of being reset by the default 0.
        if (a.hasValue(R.styleable.CommonFormView_android_inputType)) {
            editText.setInputType(a.getInt(R.styleable.CommonFormView_android_inputType, 0));
        }
        // The array is recycled after both the hint and the input type are read.
        a.recycle();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @Override
    public Object getTag(int key) {
        // The form value key gives the current text, "" when empty; other keys use the normal view
        // tags.
        return key == IntentUtils.COMMON_WIDGET_VALUE_TAG_ID ? getText() : super.getTag(key);
    }
}
