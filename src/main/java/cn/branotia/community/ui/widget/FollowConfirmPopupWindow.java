/*
 * A popup that shows a title and two buttons, confirm and cancel, both wired to a listener the
 * caller supplies. The caller tells the buttons apart by view id. A null title falls back to the
 * my_circle_cancel_follow string. Releasing a tap above the inner share_pop_layout dismisses the
 * popup, and every touch on the content is consumed.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.plugin.community.R;

public class FollowConfirmPopupWindow extends PopupWindow {
    private Button btnConfirm, btnCancel;
    private View confirmView;
    private TextView tvTitle;

    public FollowConfirmPopupWindow(Context mContext, String titleStr, View.OnClickListener itemsOnClick) {
        super(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and handed to the popup as its content.
        confirmView = inflater.inflate(R.layout.follow_confirm_popup, null);
        this.setContentView(confirmView);
        tvTitle = (TextView)confirmView.findViewById(R.id.TV_follow_confirm_title);
        btnConfirm = (Button) confirmView.findViewById(R.id.btn_follow_confirm_confirm);
        btnCancel = (Button) confirmView.findViewById(R.id.btn_follow_confirm_cancel);

        // Both buttons share one listener, and the popup never dismisses itself on either click,
        // so closing after a choice is left to that listener.
        btnConfirm.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(itemsOnClick);

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);

        ColorDrawable cDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(cDrawable);
        if(titleStr!=null){
            tvTitle.setText(titleStr);
        }else{
            tvTitle.setText(R.string.my_circle_cancel_follow);
        }
        confirmView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top and the event y share confirmView's coordinates, because the
                // listener is attached to confirmView.
                int height = confirmView.findViewById(R.id.share_pop_layout).getTop();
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

}
