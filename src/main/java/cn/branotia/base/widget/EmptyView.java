/*
 * A vertical panel, inflated from widget_empty_view, with a button that opens the system wireless
 * settings. showNetSetting shows or removes that button.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.branotia.base.R;

/**
 * "Network error, tap to retry" panel, with an optional button to the system network settings.
 */
public class EmptyView extends LinearLayout {

    private View netSettingButton;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout with this view as its parent, so the layout's views become children
        // of this panel.
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this);
        setOrientation(VERTICAL);
        netSettingButton = findViewById(R.id.empty_view_net_setting);
        netSettingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // NEW_TASK lets the settings screen start even when the panel's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    public void showNetSetting(boolean show) {
        netSettingButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
