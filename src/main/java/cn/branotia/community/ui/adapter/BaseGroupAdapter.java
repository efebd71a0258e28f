/*
 * Keeps the items behind a list view in one protected list, answers the count, item and id queries
 * from it, and leaves getView to subclasses, which read the same list when binding rows. Each
 * method that replaces or refills the list calls notifyDataSetChanged; after changing the list
 * returned by getGroup directly, call refresh so the view redraws.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupAdapter<T> extends BaseAdapter
{
    protected List<T> group = new ArrayList<T>();

    protected Context context;

    protected LayoutInflater inflater;
    
    protected int layoutResId;
    
    public BaseGroupAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context).cloneInContext(context);
    }

    public BaseGroupAdapter(Context context, ArrayList<T> group)
    {
        this.context = context;
        this.group = group;
        inflater = LayoutInflater.from(context).cloneInContext(context);
    }

    public boolean areAllItemsEnabled()
    {
        return true;
    }

    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public int getCount()
    {
        return group.size();
    }

    @Override
    public T getItem(int position)
    {
        // Out-of-range positions, such as -1 or size(), give null instead of throwing.
        return position >= 0 && position < group.size() ? group.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public boolean isEmpty()
    {
        return group.isEmpty();
    }

    public void clear()
    {
        // A new list replaces the old one instead of emptying it, so a list handed in earlier
        // through setGroup(List) keeps its contents.
        group = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setGroup(List<T> list)
    {
        if (list != null)
        {
            // The caller's list is kept by reference, not copied, and a null argument leaves the
            // adapter unchanged.
            this.group = list;
            notifyDataSetChanged();
        }
    }

    public void setGroup(T[] array)
    {
        if (array != null)
        {
            group.clear();
            for (T obj : array)
                group.add(obj);
            notifyDataSetChanged();
        }
    }

    public List<T> getGroup()
    {
        return group;
    }

    public final void refresh()
    {
        notifyDataSetChanged();
    }

}
