/*
 * Builds a full-width popup menu from a layout with photograph, album and cancel buttons. The
 * first two pass clicks to the listener the caller supplies, and cancel only dismisses. A touch
 * released above the inner pop_layout block also dismisses the popup.
 */
package cn.branotia.community.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.branotia.plugin.community.R;

public class PicPopupWindow extends PopupWindow {
    private Button BtnPhotograph, BtnUserAlbum, BtnCancel;
    private View mMenuView;

    @SuppressWarnings("deprecation")
    public PicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .cloneInContext(context);
        // Touches on this root that its buttons do not take reach the touch listener set at the
        // end.
        mMenuView = inflater.cloneInContext(context).inflate(R.layout.pic_popup, null);
        //获取按钮  
        BtnPhotograph = (Button) mMenuView.findViewById(R.id.btn_photograph);
        BtnUserAlbum = (Button) mMenuView.findViewById(R.id.btn_user_album);
        BtnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        //设置按钮监听  
        BtnPhotograph.setOnClickListener(itemsOnClick);
        BtnUserAlbum.setOnClickListener(itemsOnClick);
        // Cancel is handled here, not by the caller's listener.
        BtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //隐藏弹出窗口  
                dismiss();
            }
        });
        //设置SelectPicPopupWindow的View  
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可获取焦点  
        this.setFocusable(true);
        //实例化一个colorDrawable  
        ColorDrawable cdw = new ColorDrawable(0);
        //设置SelectPicPopupWindow弹出窗体的背景  
        this.setBackgroundDrawable(cdw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The block's top is read on every touch, in the root's coordinates. With a top of
                // 400, an up at y 350 dismisses and one at y 450 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch that reaches the root is consumed, whether or not it dismisses.
                return true;
            }
        });

    }
}
