/*
 * Fills list rows for the Live items held by CommonBaseAdapter. Each row reuses a recycled view
 * and its ViewHolder, loads the cover and streamer avatar through the shared Picasso instance with
 * placeholders, and writes the name, viewer count and status label. Each bind also sets a click
 * listener that opens WatchLiveActivity with the live's id and invite source.
 */
package cn.branotia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.core.live.model.Live;
import cn.branotia.live.R;
import cn.branotia.live.activity.WatchLiveActivity;

/**
 * Rows of lives: cover, streamer, name, viewers and status. A tap opens the live.
 */
public class LiveListAdapter extends CommonBaseAdapter<Live> {

    public LiveListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is inflated anew rather than cast, which would
        // throw.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.item_live_list, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.live_cover);
            holder.avatar = (ImageView) convertView.findViewById(R.id.live_user_avatar);
            holder.userName = (TextView) convertView.findViewById(R.id.live_user_name);
            holder.name = (TextView) convertView.findViewById(R.id.live_item_name);
            holder.watchCount = (TextView) convertView.findViewById(R.id.live_item_watch_count);
            holder.status = (TextView) convertView.findViewById(R.id.live_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Live live = getItem(position);
        Context context = convertView.getContext();
        // Loading into a reused ImageView replaces Picasso's pending load for that view, so a
        // recycled row cannot end up with an earlier item's cover.
        PicassoTools.getPicasso(context).load(live.getSmallImageUrl())
                .placeholder(R.drawable.place_holder_default).into(holder.cover);
        if (live.getUser() != null) {
            PicassoTools.getPicasso(context).load(live.getUser().getAvatar())
                    .placeholder(R.drawable.personal_avatar).into(holder.avatar);
            holder.userName.setText(live.getUser().getName());
        } else {
            // No new avatar load starts here, so a pending load from the row's previous item is
            // cancelled explicitly; otherwise it could land after the placeholder is set.
            PicassoTools.getPicasso(context).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.personal_avatar);
            holder.userName.setText("");
        }
        holder.name.setText(live.getName());
        // A null count shows as "0人"; a count of 128 shows as "128人".
        holder.watchCount.setText((live.getWatchCount() == null ? 0 : live.getWatchCount()) + "人");
        holder.status.setText(getStatusText(live.getStatus()));
        // The listener is set again on every bind, so it captures this row's current live and not
        // the item the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WatchLiveActivity.class);
                // The cast stores the id as a long extra, so the receiving screen has to read it
                // as a long.
                intent.putExtra("data_live_id", (long) live.getLiveId());
                intent.putExtra("data_live_invite_from", live.getInviteFrom());
                v.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 0 not started, 1 live, 2 ended, 3 replay.
     */
    private String getStatusText(Integer status) {
        // Null and 0 give the same label. Any value other than 0, 1 and 2, for example 7, falls
        // through to the replay label.
        if (status == null || status == 0) {
            return "未开始";
        } else if (status == 1) {
            return "直播中";
        } else if (status == 2) {
            return "已结束";
        }
        return "回放";
    }

    /**
     * Caches the six child views, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        ImageView cover;
        ImageView avatar;
        TextView userName;
        TextView name;
        TextView watchCount;
        TextView status;
    }
}
