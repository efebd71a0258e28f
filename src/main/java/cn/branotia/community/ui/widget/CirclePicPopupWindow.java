/*
 * A full-width popup with photograph, album and cancel buttons. The photograph and album buttons
 * go to onClick, which launches CircleImageCropActivity through BundleContextFactory with an
 * "imageMethod" extra and then dismisses. Cancel, or a tap released above the inner panel, only
 * dismisses.
 */
package cn.branotia.community.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.picturecrop.CircleImageCropActivity;
import cn.branotia.plugin.community.R;

public class CirclePicPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Button BtnPhotograph;
    private Button BtnUserAlbum;
    private Button BtnCancel;

    public CirclePicPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated without a parent because the PopupWindow becomes its host through
        // setContentView.
        mMenuView = inflater.inflate(R.layout.pic_popup, null);
        BtnPhotograph = (Button) mMenuView.findViewById(R.id.btn_photograph);
        BtnUserAlbum = (Button) mMenuView.findViewById(R.id.btn_user_album);
        BtnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        BtnPhotograph.setOnClickListener(this);
        BtnUserAlbum.setOnClickListener(this);
        BtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable cdw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(cdw);
        // Returns true for every touch on the content. Only an up event above the top of
        // pop_layout dismisses, so taps on the panel's empty areas do nothing.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Both this top and the event y are in mMenuView's coordinates, since the listener
                // sits on mMenuView.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public void onClick(View v) {
        // 0 for the photograph button and 1 for the album button. Any other id keeps 0.
        int method = 0;
        if (v.getId() == R.id.btn_photograph)
            method = 0;
        else if (v.getId() == R.id.btn_user_album)
            method = 1;
        Intent intent = new Intent();
        intent.putExtra("imageMethod", method);
        // Started through the plugin's context factory rather than the hosting activity, then the
        // popup closes.
        BundleContextFactory.getInstance().startActivity(intent, CircleImageCropActivity.class);
        dismiss();
    }
}
