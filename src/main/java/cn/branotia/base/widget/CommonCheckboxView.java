/*
 * A vertical form widget: CommonForm inflates the shared layout and title, and setChoices fills a
 * container with one CheckBox per text. getTag reads the boxes back when asked for the form value
 * key, so the value always matches what is on screen at that moment.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.branotia.base.R;
import cn.branotia.base.util.IntentUtils;

/**
 * Form field of several choices under a title; getTag(1000) gives the checked ones joined by ",".
 */
public class CommonCheckboxView extends LinearLayout {

    private LinearLayout choicesView;

    public CommonCheckboxView(Context context) {
        this(context, null);
    }

    public CommonCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The attributes CommonForm returns must be recycled by the caller; this widget reads none
        // of them beyond the title, so it recycles them at once.
        CommonForm.inflate(this, attrs, R.layout.widget_common_checkbox).recycle();
        choicesView = (LinearLayout) findViewById(R.id.common_form_choices);
    }

    public void setTitle(String title) {
        CommonForm.setTitle(this, title);
    }

    public void setChoices(String[] choices) {
        // Clearing first makes each call replace the old boxes rather than add to them, and any
        // earlier checks are lost.
        choicesView.removeAllViews();
        for (String choice : choices) {
            CheckBox box = new CheckBox(getContext());
            box.setText(choice);
            choicesView.addView(box);
        }
    }

    @Override
    public Object getTag(int key) {
        if (key != IntentUtils.COMMON_WIDGET_VALUE_TAG_ID) {
            return super.getTag(key);
        }
        // Checked texts are joined in display order: with boxes A, B, C and only A and C checked
        // the value is "A,C"; with none checked it is "".
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < choicesView.getChildCount(); i++) {
            CheckBox box = (CheckBox) choicesView.getChildAt(i);
            if (box.isChecked()) {
                if (value.length() > 0) {
                    value.append(',');
                }
                value.append(box.getText());
            }
        }
        return value.toString();
    }
}
