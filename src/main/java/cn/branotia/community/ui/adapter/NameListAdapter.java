/*
 * Joins two lists, recent @ users first and then all users, into one selectable list with section
 * labels. getItem maps positions below the recent count into recentAtUsers and the rest into
 * allAtUsers, offset by that count, and getCount is their sum. getView resets each row's label and
 * border, then turns them on at section starts. The recent section gets one fixed heading, and the
 * full list gets a label wherever its category changes. getFirstPosition turns a letter into an
 * adapter position for jumping within the full list.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.ui.widget.CircleImageView;
import cn.branotia.plugin.community.R;

import java.util.ArrayList;
import java.util.List;

public class NameListAdapter extends BaseAdapter {

	private List<NameListItem> recentAtUsers = new ArrayList<NameListItem>();
	private List<NameListItem> allAtUsers = new ArrayList<NameListItem>();
	private List<NameListItem> choosenUsers = new ArrayList<NameListItem>();
	private Context context;

	public NameListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return recentAtUsers.size() + allAtUsers.size();
	}

	@Override
	public Object getItem(int position) {

		// Example: with 3 recent users, position 2 returns recentAtUsers.get(2) and position 5
		// returns allAtUsers.get(2).
		return position >= 0 && position < recentAtUsers.size() ? recentAtUsers
				.get(position) : allAtUsers.get(position - recentAtUsers.size());
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_followed_item, parent, false);
			viewHolder.label = (TextView) convertView.findViewById(R.id.label);
			viewHolder.userAvatar = (CircleImageView) convertView
					.findViewById(R.id.user_avatar_iv);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.nick_name_tv);
			viewHolder.checkIv = (ImageView) convertView
					.findViewById(R.id.check_img);
			viewHolder.boarder = convertView.findViewById(R.id.list_boarder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Label and border start hidden on each bind because recycled views may still show them;
		// the branches below only switch them on.
		viewHolder.label.setVisibility(View.GONE);
		viewHolder.boarder.setVisibility(View.GONE);
		final NameListItem currentFollowing = (NameListItem) getItem(position);
		// Without recent users, position 0 and every row whose category differs from the row above
		// get a category label.
		if (recentAtUsers == null || recentAtUsers.isEmpty()) {
			if (position == 0) {
				viewHolder.label.setVisibility(View.VISIBLE);
				viewHolder.label.setClickable(true);
				viewHolder.label.setFocusable(false);
				viewHolder.label.setText(currentFollowing.getCategory());
				viewHolder.boarder.setVisibility(View.VISIBLE);
			} else {
				NameListItem lastFollowing = (NameListItem) getItem(position - 1);
				// Compares categories with equals on the row above, so every category must be
				// non-null.
				if (!lastFollowing.getCategory().equals(
						currentFollowing.getCategory())) {
					viewHolder.label.setVisibility(View.VISIBLE);
					viewHolder.label.setClickable(true);
					viewHolder.label.setFocusable(false);
					viewHolder.label.setText(currentFollowing.getCategory());
					viewHolder.boarder.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// With recent users, position 0 gets the fixed recent heading and the other recent
			// rows get none. Position recentAtUsers.size() opens the full list with its category
			// label. Later rows compare with the row above. Example: 2 recents gives heading at 0,
			// nothing at 1, category label at 2.
			if (position == 0) {
				viewHolder.label.setVisibility(View.VISIBLE);
				viewHolder.label.setClickable(true);
				viewHolder.label.setFocusable(false);
				viewHolder.label.setText("最近@过的人");
				viewHolder.boarder.setVisibility(View.VISIBLE);
			} else if(position < recentAtUsers.size()){
				// further recent users share the first label
			}
			
			else if(position == recentAtUsers.size()){

				viewHolder.label.setVisibility(View.VISIBLE);
				viewHolder.label.setClickable(true);
				viewHolder.label.setFocusable(false);
				viewHolder.label.setText(currentFollowing.getCategory());
				viewHolder.boarder.setVisibility(View.VISIBLE);
			}
			else {
				NameListItem lastFollowing = (NameListItem) getItem(position - 1);
				if (!lastFollowing.getCategory().equals(
						currentFollowing.getCategory())) {
					viewHolder.label.setVisibility(View.VISIBLE);
					viewHolder.label.setClickable(true);
					viewHolder.label.setFocusable(false);
					viewHolder.label.setText(currentFollowing.getCategory());
					viewHolder.boarder.setVisibility(View.VISIBLE);
				}
			}
		}
		// Same avatar rule as elsewhere: the host default avatar when the URL is empty, otherwise
		// the URL with that avatar as placeholder.
		if (TextUtils.isEmpty(currentFollowing.getFollowing().getIconUrl())) {
			PicassoTools
					.getPicasso(context)
					.load(PluginUtils.convertToHostDrawableId(context,
							"user_avatar")).into(viewHolder.userAvatar);
		} else {
			PicassoTools
					.getPicasso(context)
					.load(currentFollowing.getFollowing().getIconUrl())
					.placeholder(
							PluginUtils.convertToHostDrawableId(context,
									"user_avatar"))
					.into(viewHolder.userAvatar);
		}

		viewHolder.nickName
				.setText(currentFollowing.getFollowing().getNickName());
		// The check image only mirrors isChecked; this adapter never changes it.
		viewHolder.checkIv
				.setImageResource(currentFollowing.isChecked() ? R.drawable.icon_select
						: R.drawable.icon_no_select);
		return convertView;
	}

	/**
	 * 根据字母获得一个适配器里项的索引，比如A, 可以获得其在适配器里的索引
	 * 
	 * @param letter
	 *            要找寻的字母
	 * @return 该项在适配器中的索引
	 */
	public int getFirstPosition(String letter) {
		// Scans only allAtUsers and returns the first category starting with the letter, offset by
		// the recent count; no match gives -1. Example: 2 recents and a match at index 3 gives 5.
		for (int i = 0; i < allAtUsers.size(); i++) {
			String spell = allAtUsers.get(i).getCategory();
			if (spell.startsWith(letter)) {
				return recentAtUsers.size() + i;
			}
		}
		return -1;
	}

	public List<NameListItem> getRecentAtUsers() {
		return recentAtUsers;
	}

	public void setRecentAtUsers(List<NameListItem> recentAtUsers) {
		// Replaces the list reference as given, without copying it or redrawing.
		this.recentAtUsers = recentAtUsers;
	}

	public List<NameListItem> getAllAtUsers() {
		return allAtUsers;
	}

	public void setAllAtUsers(List<NameListItem> allAtUsers) {
		this.allAtUsers = allAtUsers;
	}

	public List<NameListItem> getChoosenUsers() {
		return choosenUsers;
	}

	public void setChoosenUsers(List<NameListItem> choosenUsers) {
		this.choosenUsers = choosenUsers;
	}

	private class ViewHolder {
		TextView label;
		CircleImageView userAvatar;
		TextView nickName;
		ImageView checkIv;
		View boarder;
	}
}
