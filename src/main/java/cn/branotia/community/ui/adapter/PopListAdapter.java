/*
 * Shows a list of strings as a single-choice menu. The row whose position equals selectId gets
 * yellow text and a visible check image. Every other row gets black text and a hidden image, and
 * the last row hides its divider.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.plugin.community.R;

import java.util.ArrayList;

public class PopListAdapter extends BaseGroupAdapter<String>
{
	/**
	 * -1 matches no position, so no row is highlighted until setSelectId is called.
	 */
	private int selectId = -1;
	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	public PopListAdapter(Context context, ArrayList<String> listChooseArrayList)
	{
		super(context);
		// Uses the caller's list as the adapter's data directly, so later changes to that list
		// show on the next redraw.
		this.group = listChooseArrayList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String name = this.group.get(position);
		ViewHolder vh;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.pop_list_item, parent, false);
			// 初始化视图
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.imageSelect = (ImageView) convertView.findViewById(R.id.image_select);
			vh.dividerView = convertView.findViewById(R.id.divider);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvName.setText(name);
		// Both branches set color and visibility, so a recycled row never keeps an old highlight.
		if (selectId == position)
		{
			vh.tvName.setTextColor(context.getResources().getColor(R.color.text_color_yellow));
			vh.imageSelect.setVisibility(View.VISIBLE);
		} else
		{
			vh.tvName.setTextColor(context.getResources().getColor(R.color.text_color_black));
			vh.imageSelect.setVisibility(View.INVISIBLE);
		}
		// With 4 items only position 3 hides its divider; INVISIBLE keeps the row height
		// unchanged.
		if(position == group.size() - 1)
		{
			vh.dividerView.setVisibility(View.INVISIBLE);
		}
		else
		{
			vh.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	public static class ViewHolder
	{
		View dividerView;
		TextView tvName;
		ImageView imageSelect;
	}
}
