/*
 * Fills a grid of tag cells: each row of the inherited string list becomes one cell whose title is
 * that tag.
 */
package cn.branotia.app.adapter.resume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.adapter.base.CommonBaseAdapter;

/**
 * Read-only cells of the resume's chosen tags. Taps go to the grid's item listener.
 */
public class TagsListAdapter extends CommonBaseAdapter<String> {

    public TagsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; only a missing one is inflated, and the title is set every
        // time so a reused cell never keeps an older tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selector_item_select, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.selector_item_title)).setText(getItem(position));
        return convertView;
    }
}
