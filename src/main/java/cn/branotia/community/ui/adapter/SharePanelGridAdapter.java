/*
 * Fills a share-panel grid from maps, each holding a drawable resource id under "share_drawable"
 * and a label under "share_name". Cells are inflated from the layout chosen in the constructor and
 * reuse a cached holder.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.plugin.community.R;

import java.util.HashMap;

public class SharePanelGridAdapter extends BaseGroupAdapter<HashMap<String, Object>>
{
	public SharePanelGridAdapter(Context context)
	{
		super(context);
		// Layout id kept in the base adapter's field and inflated for every new cell.
		layoutResId = R.layout.share_mode_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// An out-of-range position returns the given view untouched, which may be null.
		if (position < 0 || position >= group.size())
		{
			return convertView;
		}
		ViewHolder holder;
		// Inflates again when the recycled view lacks this holder type, so a view built by another
		// adapter is never cast wrongly.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
		{
			convertView = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();
			holder.imageLogo = (ImageView) convertView.findViewById(R.id.image_logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		// Both keys must hold the expected types; a missing drawable id fails when the null
		// Integer is unboxed.
		holder.imageLogo.setBackgroundResource((Integer) item.get("share_drawable"));
		holder.tvName.setText((String) item.get("share_name"));

		return convertView;
	}

	static class ViewHolder
	{
		ImageView imageLogo;
		TextView tvName;
	}
}
