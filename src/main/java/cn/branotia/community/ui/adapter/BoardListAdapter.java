/*
 * Binds Board items to rows of the board_item layout: getView inflates a row only when no recycled
 * view is given, caches its child views in a ViewHolder stored as the view's tag, and fillVh then
 * writes the icon, name and description on every call. Row decorations depend on position: only
 * the first row shows the top border, and the last row hides its bottom divider.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.community.model.Board;
import cn.branotia.plugin.community.R;

public class BoardListAdapter extends BaseGroupAdapter<Board>
{
    public BoardListAdapter(Context context)
    {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        Board board = group.get(position);
        if (convertView == null)
        {
            final int resId = R.layout.board_item;
            // Passing false for attachToRoot lets the ListView attach the row itself, while parent
            // still supplies the layout params.
            convertView = inflater.inflate(resId, parent, false);
            vh = initVh(convertView, board, position);
            convertView.setTag(vh);
        }
        else
            vh = (ViewHolder) convertView.getTag();
        fillVh(vh, board, position);
        View v = convertView.findViewById(R.id.list_border_top);
        v.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private ViewHolder initVh(View convertView, final Board board, final int position)
    {
        ViewHolder vh = new ViewHolder();
        vh.boardIcon = (ImageView) convertView.findViewById(R.id.board_icon);
        vh.boardName = (TextView) convertView.findViewById(R.id.board_name);
        vh.boardDesc = (TextView) convertView.findViewById(R.id.board_desc);
        vh.boarder = convertView.findViewById(R.id.list_boarder);
        return vh;
    }

    private void fillVh(ViewHolder vh, final Board board, final int position)
    {
        // Without an image path the host drawable named place_holder_default is loaded directly;
        // otherwise that drawable serves as both the loading placeholder and the error image.
        if (TextUtils.isEmpty(board.getImagePath()))
        {
            PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(vh.boardIcon);
        }
        else
            PicassoTools
                    .getPicasso(context)
                    .load(board.getImagePath())
                    .placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_default"))
                    .error(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(vh.boardIcon);
        vh.boardName.setText(board.getBoardName());
        vh.boardDesc.setText(TextUtils.isEmpty(board.getBoardDesc()) ? "" : board.getBoardDesc());
        // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
        // height as the others; with 3 boards, only position 2 hides it.
        if(position==group.size()-1)
        	vh.boarder.setVisibility(View.INVISIBLE);
        else
        	vh.boarder.setVisibility(View.VISIBLE);
    }

    private static class ViewHolder
    {
        ImageView boardIcon;

        TextView boardName, boardDesc;

        View boarder;
    }

}
