/*
 * Shows the image of the chosen entry from a list of Tags. Once a list is set, a click opens a
 * dialog with a wheel selector for picking another entry. setTagsList must come before anything
 * reads getSelectTags, since that method indexes the list directly. The picked index is kept in
 * selection; setSelection stores it and loads that entry's image into this view through Picasso.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.R;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.Tools;
import cn.branotia.core.tags.model.Tags;

import java.util.ArrayList;
import java.util.List;

public class CommonCountryFlagView extends ImageView {

    private List<Tags>        tagsList;
    /**
     * Index into tagsList; it defaults to 0 and is reset to 0 by getSelectTags whenever it is out
     * of range.
     */
    private int               selection;
    private CustomAlertDialog dialog;

    public CommonCountryFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonCountryFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCountryFlagView(Context context) {
        super(context);
    }

    public void setTagsList(List<Tags> tagsList) {
        this.tagsList = tagsList;
        // Shows the flag of the entry in use before any pick.
        if (!tagsList.isEmpty()) {
            setSelection(selection);
        }
        // Each call installs a fresh listener, replacing any earlier one.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectCountryDialog();
            }
        });
    }

    private void selectCountryDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_selector_layout, null);
        final SelectorView selector = (SelectorView) view.findViewById(R.id.wheel);
        setItems(selector);
        // Preselects the current entry on the wheel; a negative index leaves the wheel at its own
        // default.
        if( selection > -1 )
            selector.setSelection(selection);
        // title
        TextView popupTitle = (TextView) view.findViewById(R.id.popup_title);
        popupTitle.setText( getResources().getString(R.string.selector_popup_title));
        dialog = new CustomAlertDialog.Builder(getContext()).setView(view).createDialog();

        view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            // OK
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Only OK applies the wheel's index; Cancel dismisses without changing selection.
                setSelection(selector.getSelection());
            }

        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            // Cancel
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }

        });
        int padding = Tools.getPixelByDip(getContext(), 8);
        dialog.setBackground(R.drawable.transparent);
        dialog.setPadding(padding, 0, padding, 0);
        dialog.show();
    }

    private void setItems(SelectorView selector) {
        List<CharSequence> list = new ArrayList<CharSequence>();
        for( Tags t : tagsList )
        {
            // Each row reads name, colon, plus sign, value; for example, name X with value 44
            // gives "X: +44".
            list.add( t.getName() + ": +" + t.getValue() );
        }
        selector.setItems(list);
    }

    public void setSelection(int selection) {
        this.selection = selection;
        PicassoTools.getPicasso(getContext()).load( getSelectTags().getImage() ).into(this);
    }
    
    public Tags getSelectTags(){
        // An invalid index from the wheel or from a caller falls back to entry 0.
        if (selection < 0 || selection >= tagsList.size()) {
            selection = 0;
        } 
        return tagsList.get(selection);
    }
}
