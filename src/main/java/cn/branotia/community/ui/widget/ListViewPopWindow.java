/*
 * Shows a list of strings in a popup as wide as the screen. Tapping a row marks that position as
 * selected in the adapter and then tells the listener. setChooseList swaps the strings and
 * refreshes the rows.
 */
package cn.branotia.community.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.branotia.community.ui.adapter.PopListAdapter;
import cn.branotia.plugin.community.R;

import java.util.ArrayList;

/**
 * 点击popwindow公共类，用于显示类似于选中状态
 */
@SuppressLint("InflateParams")
public class ListViewPopWindow extends PopupWindow {

    private PopListAdapter adapter;
    private ArrayList<String> lists;
    private ListView mList;
    private View mMenuView;

    @SuppressWarnings("deprecation")
    public ListViewPopWindow(Activity context) {
        super(context);
        lists = new ArrayList<String>();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's own width and height set below decide its size.
        mMenuView = inflater.inflate(R.layout.pop_listview, null);

        setContentView(mMenuView);
        mList = (ListView) mMenuView.findViewById(R.id.list_choose);
        // 设置适配器
        adapter = new PopListAdapter(context, lists);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The selection is set before the callback, so the listener finds the adapter
                // already showing the new choice.
                setSelectId(position);

                if (selectedListener != null) {
                    selectedListener.onSelected(position);
                }
            }
        });
        // Screen width in pixels, taken from the activity's resources.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Color 0 is fully transparent, so the popup adds no color behind the list.
        ColorDrawable cdw = new ColorDrawable(0);
        setBackgroundDrawable(cdw);
    }

    public ListSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(ListSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setSelectId(int selectId) {
        this.adapter.setSelectId(selectId);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is given the new list and refreshed; the popup holds the caller's list itself,
     * not a copy.
     */
    public void setChooseList(ArrayList<String> lists) {
        this.lists = lists;
        this.adapter.setGroup(lists);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Optional; while it is null, a tapped row is only marked as selected.
     */
    private ListSelectedListener selectedListener;

    public interface ListSelectedListener {
        public void onSelected(int position);
    }
}
