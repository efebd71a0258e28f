package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Single-choice picker list: a tap checks a row; getSelection reads the checked row (-1 for
 * none).
 */
public class SelectorView extends ListView {

    public SelectorView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setItems(List<CharSequence> items) {
        setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_single_choice,
                items));
    }

    /**
     * Checks the row and scrolls to it.
     */
    @Override
    public void setSelection(int position) {
        setItemChecked(position, true);
        super.setSelection(position);
    }

    public int getSelection() {
        return getCheckedItemPosition();
    }
}
