package cn.branotia.app.activity;

import android.content.DialogInterface;

import cn.branotia.app.R;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CustomAlertDialog;

/**
 * Base of the app's own screens: data hooks that controllers call back, back handling that a
 * form screen can turn into a "leave without saving?" question, and the login check.
 */
public class BaseActivity extends cn.branotia.base.activity.BaseActivity {

    /**
     * Draws the screen from the data at hand.
     */
    public void setData() {
    }

    /**
     * Draws the screen from the object a controller loaded.
     */
    public void setData(Object data) {
    }

    /**
     * A submit succeeded: closes the waiting dialog and the screen.
     */
    public void onSuccess() {
        progressDialog.hide();
        finish();
    }

    public void onError() {
        progressDialog.hide();
    }

    protected void initTitleView(String title, boolean showBack) {
        headBar.setHeadTitle(title);
        headBar.setBackVisible(showBack);
    }

    /**
     * Back key and head-bar back both come here.
     */
    public void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Asks before leaving a form; leaving drops what was typed.
     */
    protected void alertBack() {
        new CustomAlertDialog.Builder(this)
                .setMessage(R.string.alert_page_back_content)
                .setNegativeButton(R.string.alert_page_back_cancel, null)
                .setPositiveButton(R.string.alert_page_back_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).createDialog().show();
    }

    /**
     * Opens the login screen over this one when nobody is logged in.
     */
    protected void checkLogin() {
        if (!AppContext.getInstance().isLogin()) {
            jumpToActivity(LoginActivity.class);
        }
    }
}
