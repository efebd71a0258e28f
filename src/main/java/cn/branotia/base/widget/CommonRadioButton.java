/*
 * Presents a two-option toggle whose options come either from a String array (setChoices) or from
 * a Tags list (setTagsList); only the first two entries are shown or selectable. Tapping a side,
 * or calling setSelection, records the choice in selectContent or selectTags and calls switchType
 * to swap the two backgrounds. setOnClickListener is overridden to store a callback instead of
 * making the layout clickable. That callback fires after each tap with the tapped view, and after
 * each setSelection call with null. getTag(COMMON_WIDGET_VALUE_TAG_ID) returns the current value
 * as text.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.R;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.core.tags.model.Tags;
import cn.branotia.core.util.StringUtils;

import java.util.List;

public class CommonRadioButton extends RelativeLayout implements View.OnClickListener {

    private View           contentView;
    private View           leftButton;
    private TextView       leftText;
    private View           rightButton;
    private TextView       rightText;
    private String[]       choices;
    private Tags           selectTags;
    private List<Tags>     tagsList;
    private String         selectContent;
    private int            selection = -1;
    /**
     * Fired by onClick and setSelection. It is not registered on any view, so taps on the layout
     * outside the two buttons never reach it.
     */
    private OnClickListener clickListener;

    public CommonRadioButton(Context context) {
        super(context);
        init();
    }

    public CommonRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).cloneInContext(getContext())
                .inflate(R.layout.widget_common_radio_button, this);
        leftButton = contentView.findViewById(R.id.widget_common_radio_left_button);
        leftText = (TextView) contentView.findViewById(R.id.widget_common_radio_left_text);
        rightButton = contentView.findViewById(R.id.widget_common_radio_right_button);
        rightText = (TextView) contentView.findViewById(R.id.widget_common_radio_right_text);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setSelection(int selection) {
        // When both sources are set, the Tags list wins here, while onClick prefers the choices.
        // The listener fires even when the index is out of range and nothing changed.
        if( tagsList != null ){
            if (selection >= 0 && selection < tagsList.size()) {
                setSelectTags(tagsList.get(selection));
            }   
        }else if( choices != null ){
            if (selection >= 0 && selection < choices.length) {
                setSelectContent(choices[selection]);
            }   
        }
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    public String[] getChoices() {
        return choices;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;

        // Fewer than two choices leave the labels as they were, and setSelectContent then ignores
        // every selection.
        if (choices.length >= 2) {
            leftText.setText(choices[0]);
            rightText.setText(choices[1]);
        }
    }

    public List<Tags> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<Tags> tagsList) {
        this.tagsList = tagsList;

        if (tagsList.size() >= 2) {
            leftText.setText(tagsList.get(0).getName());
            rightText.setText(tagsList.get(1).getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Left maps to index 0 and right to index 1 of whichever source has at least two entries.
        if (v.getId() == R.id.widget_common_radio_left_button) {
            if (choices != null && choices.length >= 2)
                setSelectContent( choices[0] );
            else if (tagsList != null && tagsList.size() >= 2)
                setSelectTags(tagsList.get(0));
        } else if (v.getId() == R.id.widget_common_radio_right_button) {
            if (choices != null && choices.length >= 2)
                setSelectContent( choices[1] );
            else if (tagsList != null && tagsList.size() >= 2)
                setSelectTags(tagsList.get(1));
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public Tags getSelectTags() {
        return selectTags;
    }

    public Long getSelectTagsId() {
        // Null while nothing has been picked from a Tags list.
        return selectTags != null ? selectTags.getTagsId() : null;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        if ( null == choices || choices.length < 2) {
            return;
        }

        this.selectContent = selectContent;

        // Only the first two choices are compared, using equals. Text matching neither leaves the
        // backgrounds as they were, but it is still stored in selectContent and returned by
        // getTag.
        for (int i = 0; i < choices.length && i < 2; i++) {
            if (choices[i].equals(selectContent)) {
                selection = i;
                switchType(i == 0);
            }
        }
    }

    private void switchType(boolean left) {
        if (left) {
            // Below API 16 the backgrounds are not changed, so the choice is recorded but not
            // shown.
            if (Build.VERSION.SDK_INT >= 16) {
                leftButton.setBackground(getResources().getDrawable(R.drawable.primary_button));
                rightButton.setBackground(getResources().getDrawable(R.drawable.border_unselect));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                leftButton.setBackground(getResources().getDrawable(R.drawable.border_unselect));
                rightButton.setBackground(getResources().getDrawable(R.drawable.primary_button));
            }
        }
    }

    public void setSelectTags(Tags selectTags) {
        if (selectTags != null) {
            setSelectTagsById(selectTags.getTagsId());
        }
    }

    public void setSelectTagsById(Long id) {
        // Tags are matched by id, not by object, so a different Tags instance with the same id
        // selects that side. Ids beyond the first two entries are ignored.
        if (tagsList == null || id == null || tagsList.size() < 2) {
            return;
        }

        for (int i = 0; i < tagsList.size() && i < 2; i++) {
            if (tagsList.get(i).getTagsId().equals(id)) {
                selection = i;
                selectTags = tagsList.get(i);
                switchType(i == 0);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object getTag(int key) {
        // Returns the chosen text if non-blank, otherwise the chosen Tags' id as text, or null.
        return key == IntentUtils.COMMON_WIDGET_VALUE_TAG_ID ? (StringUtils.isNotBlank(selectContent) ? selectContent
                : (selectTags != null ? String.valueOf(selectTags.getTagsId()) : null)) : super.getTag(key);
    }
}
