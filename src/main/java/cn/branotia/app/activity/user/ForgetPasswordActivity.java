/*
 * Starts password recovery by sending an SMS code to the entered phone number through
 * PasswordController. A toggle switches the number field to overseas mode, where a country-flag
 * picker, filled from ConstantsManager.getTagsList(13L), supplies a prefix. Other buttons open the
 * login or main screen. Like the other account screens, it closes itself when the logged-in
 * broadcast arrives.
 */
package cn.branotia.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.controller.user.PasswordController;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonCountryFlagView;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.tags.model.Tags;

import java.util.List;

public class ForgetPasswordActivity extends BaseActivity implements OnClickListener {

    private View forgetPasswordMobileView;
    private CommonCountryFlagView forgetPasswordOverseaFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The list must be loaded before initView, which hands it to the flag picker.
        tagsList = ConstantsManager.getTagsList(13L);
        initView();
        initListeners();
    }

    private EditText mobileView;
    private View toOverseaButton;
    private View registerButton;
    private View toLoginView;
    private View notLoginView;
    private List<Tags> tagsList;

    private void initView() {
        mobileView = (EditText) findViewById(R.id.forget_password_mobile_edit);
        // Lets the phone field take focus when the screen opens.
        mobileView.setFocusable(true);
        forgetPasswordMobileView = findViewById(R.id.forget_password_mobile_icon);
        forgetPasswordOverseaFlag = (CommonCountryFlagView) findViewById(R.id.forget_password_oversea_flag);
        forgetPasswordOverseaFlag.setTagsList(tagsList);

        toOverseaButton = findViewById(R.id.forget_password_to_oversea);
        registerButton = findViewById(R.id.forget_password_button);
        toLoginView = findViewById(R.id.forget_password_to_login_button);
        notLoginView = findViewById(R.id.not_forget_password_button);
    }

    private void initListeners() {
        registerButton.setOnClickListener(this);
        toOverseaButton.setOnClickListener(this);
        toLoginView.setOnClickListener(this);
        notLoginView.setOnClickListener(this);
    }

    /**
     * Only ever set to true, so once switched the screen stays in overseas mode while this
     * activity lives.
     */
    private boolean oversea;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forget_password_to_oversea:
            oversea = true;
            // INVISIBLE keeps the phone icon's space, so the flag takes its place without shifting
            // the layout.
            forgetPasswordMobileView.setVisibility(View.INVISIBLE);
            forgetPasswordOverseaFlag.setVisibility(View.VISIBLE);
            break;
        case R.id.forget_password_button:
            sendSms();
            break;
        case R.id.forget_password_to_login_button:
            jumpToActivity(LoginActivity.class);
            break;
        case R.id.not_forget_password_button:
            jumpToActivity(MainActivity.class);
            break;
        default:
            break;
        }
    }

    private void sendSms() {
        String mobile = mobileView.getText().toString();
        if (oversea) {
            // In overseas mode the number becomes "00", then the picked country's value, then the
            // typed digits. A value of "1" and input "5550100" give "0015550100".
            mobile = "00" + forgetPasswordOverseaFlag.getSelectTags().getValue() + mobile;
        }
        // The number goes to the controller as typed, including an empty string.
        new PasswordController(this).sendSms(mobile);
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        // Closes this screen once a login completes anywhere in the app.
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
