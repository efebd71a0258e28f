/*
 * Binds Activity items to list rows, reusing each row's ViewHolder. Under each row's
 * ActivityListItem it shows at most one of two status areas: an enabled one or a disabled one. The
 * area and its text are picked from the item's status and ticket status. setStatusContent always
 * shows one area and hides the other. A click listener given at construction is handed to every
 * newly inflated row item.
 */
package cn.branotia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.app.widget.ActivityListItem;
import cn.branotia.core.activity.model.Activity;

public class ActivityListAdapter extends CommonBaseAdapter<Activity> {
		
	private String style;
	/**
	 * Null when the two-argument constructor is used. It is attached to each row's
	 * ActivityListItem only when that row is first inflated.
	 */
	private OnClickListener clickListener;
	
	public ActivityListAdapter(Context context, String style) {
		super(context);
		this.style = style; 
	}

	public ActivityListAdapter(Context context, String style,OnClickListener clickListener) {
		super(context);
		this.style = style; 
		this.clickListener = clickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position < dataList.size()) {
			ViewHolder holder;
			// A recycled view whose tag is not this adapter's ViewHolder is inflated again rather
			// than cast, so the cast in the else branch cannot fail.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(R.layout.item_activity_list, null);
				holder = new ViewHolder();
				holder.item = (ActivityListItem) convertView.findViewById(R.id.activity_list_item);
				// Set only here because a recycled row keeps the listener it was given when it was
				// inflated.
				holder.item.setCustomOnClickListener(clickListener);
                holder.activityStatusEnableArea = convertView.findViewById(R.id.activity_item_enable);
				holder.activityStatusEnableText = (TextView) convertView.findViewById(R.id.activity_item_enable_text);
                holder.activityStatusDisableArea = convertView.findViewById(R.id.activity_item_disable);
                holder.activityStatusDisableText = (TextView) convertView.findViewById(R.id.activity_item_disable_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Activity activity = getItem(position);
			if(activity != null) {
				holder.item.setActivity(activity);
                // With no status, both areas are hidden so a recycled row shows no leftover
                // status.
                if(activity.getStatus()==null){
                    holder.activityStatusEnableArea.setVisibility(View.GONE);
                    holder.activityStatusDisableArea.setVisibility(View.GONE);
                }else {
                    if(activity.getTicketStatus()!=null){
                        // A ticket status above 4 always goes to the disabled area with the ticket
                        // text. For example, ticket 5 with status 1 is disabled. Ticket 3 with
                        // status 1 shows the ticket text in the enabled area, and ticket 3 with
                        // status 2 shows the status text in the disabled area.
                        if(activity.getTicketStatus() > 4) {
                            setStatusContent(holder, activity.getTicketStatusValue(), false);
                        } else if(activity.getStatus()==1){
                            setStatusContent(holder, activity.getTicketStatusValue(),true);
                        } else {
                            setStatusContent(holder, activity.getStatusValue(),false);
                        }

                    } else if(activity.getStatus()!=1){
                        setStatusContent(holder, activity.getStatusValue(),false);
                    } else {
                        holder.activityStatusEnableArea.setVisibility(View.GONE);
                        holder.activityStatusDisableArea.setVisibility(View.GONE);
                    }
                }
			}
		}
		return convertView;
	}
	
	class ViewHolder {

		ActivityListItem item;
        View activityStatusEnableArea; // 可点击状态存放的view
        TextView activityStatusEnableText; // 可点击状态的文字
        View activityStatusDisableArea; // 不可点击状态存放的view
        TextView activityStatusDisableText; // 不可点击状态的文字
		
	}

    /**
     * Shows the enabled area when isApply is true and the disabled one otherwise. It sets the text
     * only on the visible area and hides the other one.
     */
    private void setStatusContent(ViewHolder holder, String content, boolean isApply) {
        if(isApply) {
            holder.activityStatusEnableArea.setVisibility(View.VISIBLE);
            holder.activityStatusEnableText.setText(content);
            holder.activityStatusDisableArea.setVisibility(View.GONE);
        } else {
            holder.activityStatusDisableArea.setVisibility(View.VISIBLE);
            holder.activityStatusDisableText.setText(content);
            holder.activityStatusEnableArea.setVisibility(View.GONE);
        }
    }
	
}
