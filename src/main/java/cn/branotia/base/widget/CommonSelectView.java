/*
 * A horizontal form widget holding one choice in selectTags or selectContent; select is the only
 * place that writes them and the text shown. The source list is tagsList when set, else choices.
 * Callers fill it with setTagsList or setChoices, then may preselect through the setSelect methods
 * or setSelection. showPicker, opened by a tap on the value text or by performClick, builds the
 * dialog's item list from the same source in the same order, so the index it returns maps straight
 * back through selectIndex. The listener given to setOnClickListener is kept aside and called only
 * after a confirmed pick.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.R;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.core.tags.model.Tags;

import java.util.ArrayList;
import java.util.List;

/**
 * Form field choosing one entry of a Tags list (or, without one, of a String array) in a picker
 * dialog. The OnClickListener set on it hears of each choice the user makes; performClick() opens
 * the picker. getTag(1000) gives the chosen tag's id or the chosen text, "" when none.
 */
public class CommonSelectView extends LinearLayout {

    private TextView valueView;
    private List<Tags> tagsList;
    private String[] choices;
    /**
     * select sets this and selectContent together, so at most one of them is non-null.
     */
    private Tags selectTags;
    private String selectContent;
    /**
     * Kept here instead of being passed to View, so it never fires on a plain tap of the widget.
     */
    private OnClickListener changeListener;

    public CommonSelectView(Context context) {
        this(context, null);
    }

    public CommonSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = CommonForm.inflate(this, attrs, R.layout.widget_common_select);
        valueView = (TextView) findViewById(R.id.common_form_value);
        valueView.setHint(a.getString(R.styleable.CommonFormView_commonHint));
        // The title was already shown by CommonForm; only the hint is read here before recycling.
        a.recycle();
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setTagsList(List<Tags> tagsList) {
        // Replacing the list keeps the current choice, which may then not be in the new list.
        this.tagsList = tagsList;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;
    }

    public Tags getSelectTags() {
        return selectTags;
    }

    public Long getSelectTagsId() {
        return selectTags != null ? selectTags.getTagsId() : null;
    }

    public void setSelectTags(Tags tags) {
        // A null tag leaves the current choice as it is; setSelection(0) is the way to clear it.
        if (tags != null) {
            setSelectTagsById(tags.getTagsId());
        }
    }

    /**
     * Chooses the tag with this id in this view's own list; an unknown id changes nothing.
     */
    public void setSelectTagsById(Long id) {
        if (tagsList == null || id == null) {
            return;
        }
        for (Tags tags : tagsList) {
            // Matching by id stores this view's own instance from tagsList, which showPicker needs
            // because it finds the current entry by identity.
            if (id.equals(tags.getTagsId())) {
                select(tags, null);
                return;
            }
        }
    }

    public void setSelectContent(String content) {
        if (choices == null || content == null) {
            return;
        }
        for (String choice : choices) {
            // Text not found among the choices leaves the current choice unchanged.
            if (choice.equals(content)) {
                select(null, content);
                return;
            }
        }
    }

    /**
     * 0 clears the choice; n chooses the n-th entry (tags list first, else choices).
     */
    public void setSelection(int selection) {
        // The index is one-based: setSelection(1) chooses the first entry, setSelection(3) the
        // third.
        if (selection == 0) {
            select(null, null);
        } else {
            selectIndex(selection - 1);
        }
    }

    private void selectIndex(int index) {
        // When a tags list is set, choices are ignored, even if the index is outside the tags
        // list.
        if (tagsList != null) {
            if (index >= 0 && index < tagsList.size()) {
                select(tagsList.get(index), null);
            }
        } else if (choices != null && index >= 0 && index < choices.length) {
            // An index out of range changes nothing.
            select(null, choices[index]);
        }
    }

    private void select(Tags tags, String content) {
        selectTags = tags;
        selectContent = content;
        // A null tag and null content empty the text, so the hint shows again.
        valueView.setText(tags != null ? tags.getName() : content);
    }

    /**
     * The text shown for the choice, "" when none.
     */
    public String getText() {
        return valueView.getText().toString();
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        changeListener = listener;
    }

    @Override
    public boolean performClick() {
        // Always opens the picker and reports the click as handled, whatever listener is set.
        showPicker();
        return true;
    }

    private void showPicker() {
        List<CharSequence> items = new ArrayList<CharSequence>();
        // -1 means no entry matches the current choice, so the wheel keeps its own start position.
        int current = -1;
        if (tagsList != null) {
            for (Tags tags : tagsList) {
                // Identity, not equality: a choice set from an equal tag of another list is not
                // marked as current.
                if (tags == selectTags) {
                    current = items.size();
                }
                items.add(tags.getName());
            }
        } else if (choices != null) {
            for (String choice : choices) {
                // equals on each choice; with selectContent null nothing matches.
                if (choice.equals(selectContent)) {
                    current = items.size();
                }
                items.add(choice);
            }
        }
        // Inflated without a parent because the dialog hosts it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_selector_layout, null);
        final SelectorView selector = (SelectorView) view.findViewById(R.id.wheel);
        selector.setItems(items);
        if (current > -1) {
            selector.setSelection(current);
        }
        ((TextView) view.findViewById(R.id.popup_title)).setText(valueView.getHint() != null ? valueView.getHint()
                : getResources().getString(R.string.selector_popup_title));
        // Final so the button listeners below can dismiss this dialog.
        final CustomAlertDialog dialog = new CustomAlertDialog.Builder(getContext()).setView(view).createDialog();
        view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the choice is applied, whatever the selection.
                dialog.dismiss();
                // A selection of -1 (nothing chosen) stores nothing and does not notify the
                // listener.
                if (selector.getSelection() > -1) {
                    // The wheel index is zero-based and in list order, so it is passed to
                    // selectIndex without the offset setSelection applies.
                    selectIndex(selector.getSelection());
                    if (changeListener != null) {
                        // The listener receives this widget, not the OK button, and is called even
                        // when the same entry is picked again.
                        changeListener.onClick(CommonSelectView.this);
                    }
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 8 dp of side padding around the transparent dialog background.
        int padding = Tools.getPixelByDip(getContext(), 8);
        dialog.setBackground(R.drawable.transparent);
        dialog.setPadding(padding, 0, padding, 0);
        dialog.show();
    }

    @Override
    public Object getTag(int key) {
        if (key != IntentUtils.COMMON_WIDGET_VALUE_TAG_ID) {
            return super.getTag(key);
        }
        if (selectTags != null) {
            // A chosen tag gives its id as text, so the tag wins over selectContent in the form
            // value.
            return String.valueOf(selectTags.getTagsId());
        }
        // No choice gives "" rather than null.
        return selectContent != null ? selectContent : "";
    }
}
