/*
 * Logs in with a phone number and password through LoginController, with an overseas mode where a
 * country-flag picker, filled from ConstantsManager.getTagsList(13L), prefixes the number. The
 * other buttons open password recovery, registration or the main screen. The screen closes itself
 * when the logged-in broadcast arrives, so it drops out of the back stack after a login.
 */
package cn.branotia.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.controller.user.LoginController;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonCountryFlagView;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.tags.model.Tags;

import java.util.List;

public class LoginActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Loaded before initView, which passes the list to the flag picker.
        tagsList = ConstantsManager.getTagsList(13L);
        initView();
        initListeners();
    }

    private EditText mobileView;
    private EditText passwordView;
    private ImageView loginMobileIcon;
    private CommonCountryFlagView loginOverseaFlag;
    private View loginButton;
    private View toOverseaLoginView;
    private View resetPasswordView;
    private View toRegisterView;
    private View notLoginView;
    private List<Tags> tagsList;

    private void initView() {
        mobileView = (EditText) findViewById(R.id.login_mobile_edit);
        mobileView.setFocusable(true);
        passwordView = (EditText) findViewById(R.id.login_password_edit);
        loginMobileIcon = (ImageView) findViewById(R.id.login_mobile_icon);
        loginOverseaFlag = (CommonCountryFlagView) findViewById(R.id.login_oversea_flag);
        loginOverseaFlag.setTagsList(tagsList);
        loginButton = findViewById(R.id.login_button);
        toOverseaLoginView = findViewById(R.id.login_to_oversea_login);
        resetPasswordView = findViewById(R.id.login_reset_password_area);
        toRegisterView = findViewById(R.id.login_to_register_button);
        notLoginView = findViewById(R.id.not_login_button);
    }

    private void initListeners() {
        loginButton.setOnClickListener(this);
        toOverseaLoginView.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
        toRegisterView.setOnClickListener(this);
        notLoginView.setOnClickListener(this);
    }

    /**
     * Switched on by the overseas link and never reset here, so every later login attempt on this
     * screen uses the prefix.
     */
    private boolean oversea;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_to_oversea_login:
            oversea = true;
            // The phone icon is hidden but keeps its space, and the flag picker shows in its
            // place.
            loginMobileIcon.setVisibility(View.INVISIBLE);
            loginOverseaFlag.setVisibility(View.VISIBLE);
            break;
        case R.id.login_button:
            login();
            break;
        case R.id.login_reset_password_area:
            jumpToActivity(ForgetPasswordActivity.class);
            break;
        case R.id.login_to_register_button:
            jumpToActivity(RegisterActivity.class);
            break;
        case R.id.not_login_button:
            jumpToActivity(MainActivity.class);
            break;
        default:
            break;
        }
    }

    private void login() {
        String mobile = mobileView.getText().toString();
        if (oversea) {
            // The full number is "00", then the picked country's value, then the typed digits. A
            // value of "1" and input "5550100" give "0015550100".
            mobile = "00" + loginOverseaFlag.getSelectTags().getValue() + mobile;
        }
        // The password is passed exactly as typed. This screen does no checks on either field.
        new LoginController(this).login(mobile, passwordView.getText().toString());
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        // Closes this screen when any login finishes, including one made through the controller
        // started here.
        if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)) {
            finish();
        }
    }

    @Override
    protected String[] getBroadcastReceiverIntents() {
        // The only broadcast action this screen asks to receive.
        return new String[] { IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE };
    }

}
