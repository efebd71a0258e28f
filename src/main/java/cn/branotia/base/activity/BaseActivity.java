/*
 * Sets up what every screen shares. The head bar is looked up again after each setContentView. A
 * waiting dialog is made in onCreate and dismissed in onDestroy. One receiver is registered for
 * the listed actions and unregistered when the screen is destroyed, and it passes each broadcast
 * to onBroadcastReceive with its action.
 */
package cn.branotia.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.branotia.base.R;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.ProgressDialog;

/**
 * Base of every screen: binds the head bar (id activity_head_bar) after setContentView, keeps a
 * waiting dialog, and listens for the broadcast actions a subclass names in
 * getBroadcastReceiverIntents while the screen exists.
 */
public class BaseActivity extends Activity {

    protected CommonHeadBar headBar;
    protected ProgressDialog progressDialog;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made first, before any subclass code, so onSuccess and onError can hide it at any time
        // after creation.
        progressDialog = new ProgressDialog(this);

        String[] actions = getBroadcastReceiverIntents();
        // No actions, whether null or an empty array, means no receiver is registered and
        // onDestroy has nothing to unregister.
        if (actions != null && actions.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceive(context, intent, intent.getAction());
                }
            };
            // From API 33 the flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts from other
            // apps from reaching this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This is null when the layout has no view with this id. Subclasses that use headBar, such
        // as through initTitleView, need that view in their layout.
        headBar = (CommonHeadBar) findViewById(R.id.activity_head_bar);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        headBar = (CommonHeadBar) findViewById(R.id.activity_head_bar);
    }

    /**
     * Actions to receive while this screen exists; null receives none.
     */
    protected String[] getBroadcastReceiverIntents() {
        return null;
    }

    protected void onBroadcastReceive(Context context, Intent intent, String action) {
    }

    protected void sendBroadcast(String action) {
        // Sent as an implicit broadcast with only the action set.
        sendBroadcast(new Intent(action));
    }

    public void jumpToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jumpToActivity(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * A controller's request for the given action succeeded.
     */
    public void onSuccess(String action) {
        progressDialog.hide();
    }
}
