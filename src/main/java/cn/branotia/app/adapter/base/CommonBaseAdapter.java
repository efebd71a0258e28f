package cn.branotia.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base list adapter backed by a List; subclasses supply getView and read rows from dataList.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    protected List<T> dataList = new DataList();

    protected Context context;

    protected LayoutInflater inflater;

    protected int layoutResId;

    public CommonBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public CommonBaseAdapter(Context context, List<T> dataList) {
        this(context);
        setDataList(dataList);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Controllers append a next page to this list directly; the list then announces the change.
     */
    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Shows a copy of the given rows; null shows none.
     */
    public void setDataList(List<T> list) {
        dataList = new DataList();
        if (list != null) {
            dataList.addAll(list);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Row list that notifies the adapter when rows are appended.
     */
    private class DataList extends ArrayList<T> {

        @Override
        public boolean addAll(Collection<? extends T> c) {
            boolean changed = super.addAll(c);
            notifyDataSetChanged();
            return changed;
        }
    }
}
