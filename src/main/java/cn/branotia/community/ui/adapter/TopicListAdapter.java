/*
 * Binds Topic entries to TopicListItem rows for a list, reusing rows through a ViewHolder stored
 * in each row's tag. The row layout, big by default or small for the small style, and the optional
 * click listener are fixed at construction.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.model.Topic;
import cn.branotia.community.ui.widget.TopicListItem;
import cn.branotia.plugin.community.R;

public class TopicListAdapter extends BaseGroupAdapter<Topic> {
	private int layoutId = R.layout.item_topic_big_list;
	private View.OnClickListener onClickListener;

	public TopicListAdapter(Context context, String style) {
		this(context, style, null);
	}

	public TopicListAdapter(Context context, String style, View.OnClickListener listener) {
		super(context);
		if (IntentUtils.STYLE_SMALL.equals(style)) {
			layoutId = R.layout.item_topic_small_list;
		}
		onClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// For a position outside the group no binding happens, and convertView is returned as
		// given, possibly null.
		if (position >= 0 && position < group.size()) {
			// The tag check keeps a recycled view of some other kind from being cast to
			// ViewHolder.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(layoutId, null);
				holder = new ViewHolder();
				holder.item = (TopicListItem) convertView.findViewById(R.id.topic_list_item);
				// The listener is attached only when a row is inflated; reused rows keep it from
				// that point.
				if (onClickListener != null) {
					holder.item.setOnItemClickListener(onClickListener);
				}
				convertView.setTag(holder);
			}
			Topic t = getItem(position);
			// A null topic leaves a recycled row showing whatever topic it last held.
			if (t != null) {
				holder.item.setTopic(t);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TopicListItem item;
	}
}
