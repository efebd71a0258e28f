/*
 * Shows a live's comments as a scrolling column. The constructor places one vertical LinearLayout
 * inside the ScrollView. addDanmaku appends a white, shadowed TextView reading "user：content" and
 * then scrolls to the end.
 */
package cn.branotia.live.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branotia.core.live.model.DanmakuModel;

/**
 * Scrolling column of a live's comments over the video, newest at the bottom.
 */
public class CommonDanmakuView extends ScrollView {

    private final LinearLayout danmakuList;

    public CommonDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        danmakuList = new LinearLayout(context);
        danmakuList.setOrientation(LinearLayout.VERTICAL);
        addView(danmakuList);
    }

    public void addDanmaku(DanmakuModel danmaku) {
        TextView line = new TextView(getContext());
        line.setTextColor(Color.WHITE);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setShadowLayer(2, 1, 1, Color.BLACK);
        line.setText(danmaku.getUserName() + "：" + danmaku.getContent());
        danmakuList.addView(line);
        // Posting the scroll defers it until the new line has been laid out; scrolling at once
        // would stop short of that line.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_DOWN);
            }
        });
    }
}
