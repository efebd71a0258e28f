/*
 * Swaps the list that RefreshableListView builds in init() for a two-column GridView. Scrolling,
 * load-more and the empty views all work on it in the same way.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.branotia.base.util.Tools;

/**
 * RefreshableListView with a two-column grid in place of the list.
 */
public class RefreshableGridView extends RefreshableListView {

    public RefreshableGridView(Context context) {
        super(context);
    }

    public RefreshableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AbsListView createListView() {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(2);
        // 8dip becomes both the gap between cells and the padding around the grid, so edge cells
        // get the same gap as inner ones.
        int spacing = Tools.getPixelByDip(getContext(), 8);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        // With clipping off, cells still draw inside the padding while they scroll.
        grid.setClipToPadding(false);
        return grid;
    }
}
