/*
 * Shows BoardCheck items, each wrapping a Board and a checked flag, in choose_circle_item rows,
 * with the check image visible only for checked entries. Rows follow the inflate-once pattern: the
 * ViewHolder is stored as the view's tag, and fillVh refills it on every getView call, hiding the
 * divider on the last row.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.community.model.BoardCheck;
import cn.branotia.plugin.community.R;

public class ChooseCircleAdapter extends BaseGroupAdapter<BoardCheck> {

	public ChooseCircleAdapter(Context context) {
		super(context);
		Context mContext = BundleContextFactory.getInstance().getContext();
		// Replaces the inflater built by the superclass with one cloned in the context from
		// BundleContextFactory, so rows are inflated against that context while image loading
		// still uses the adapter's own context.
		inflater = LayoutInflater.from(context).cloneInContext(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		BoardCheck board = group.get(position);
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.choose_circle_item, parent, false);
			vh = initVh(convertView, board, position);
			convertView.setTag(vh);
		} else
			vh = (ViewHolder) convertView.getTag();
		fillVh(vh, board, position);
		return convertView;
	}
	
	private ViewHolder initVh(View convertView, final BoardCheck board, final int position) {
		ViewHolder vh = new ViewHolder();
		vh.boardIcon = (ImageView) convertView.findViewById(R.id.board_icon);
		vh.boardName = (TextView) convertView.findViewById(R.id.board_name);
		vh.checkImg = (ImageView) convertView.findViewById(R.id.img_check);
		vh.boarder = convertView.findViewById(R.id.list_boarder);
		return vh;
	}
	
	private void fillVh(ViewHolder vh, final BoardCheck board, final int position) {
		// An empty image path loads the host placeholder directly; a URL load shows that
		// placeholder while it runs and sets no separate error image.
		if(TextUtils.isEmpty(board.getBoard().getImagePath()))
			PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(vh.boardIcon);
		else
			PicassoTools.getPicasso(context).load(board.getBoard().getImagePath()).placeholder(PluginUtils.convertToHostDrawableId(context,
                    "place_holder_default")).into(vh.boardIcon);
		vh.boardName.setText(board.getBoard().getBoardName());
		vh.checkImg.setVisibility(board.isChecked() ? View.VISIBLE : View.GONE);
		if(position == group.size() - 1)
        	vh.boarder.setVisibility(View.INVISIBLE);
        else
        	vh.boarder.setVisibility(View.VISIBLE);
	}
	
	private static class ViewHolder {
		ImageView boardIcon, checkImg;
		TextView boardName;
		View boarder;
	}
}
