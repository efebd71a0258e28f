/*
 * Starts registration by sending an SMS code to the entered phone number through
 * RegisterController. A toggle switches to overseas mode, where a country-flag picker, filled from
 * ConstantsManager.getTagsList(13L), supplies a number prefix. Other controls open the service
 * agreement page, password recovery, login or the main screen. The screen closes itself when the
 * logged-in broadcast arrives.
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
import cn.branotia.app.controller.user.RegisterController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonCountryFlagView;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.tags.model.Tags;

import java.util.List;

public class RegisterActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must be loaded before initView, which hands it to the flag picker.
        tagsList = ConstantsManager.getTagsList(13L);
        initView();
        initListeners();
    }

    private View registerMobileView;
    private CommonCountryFlagView registerOverseaFlag;

    private EditText mobileView;
    private View toOverseaRegisterButton;
    private View registerButton;
    private View resetPasswordView;
    private View toRegisterView;
    private View notLoginView;
    private View registerProtocalView;
    private List<Tags> tagsList;

    private void initView() {
        mobileView = (EditText) findViewById(R.id.register_mobile_edit);
        // Lets the phone field take focus when the screen opens.
        mobileView.setFocusable(true);
        registerMobileView = findViewById(R.id.register_mobile_icon);
        registerOverseaFlag = (CommonCountryFlagView) findViewById(R.id.register_oversea_flag);
        registerOverseaFlag.setTagsList(tagsList);

        toOverseaRegisterButton = findViewById(R.id.register_to_oversea_register);
        registerButton = findViewById(R.id.register_button);
        registerProtocalView = findViewById(R.id.register_protocal);
        resetPasswordView = findViewById(R.id.register_reset_password_area);
        toRegisterView = findViewById(R.id.register_to_login_button);
        notLoginView = findViewById(R.id.not_register_button);
    }

    private void initListeners() {
        registerButton.setOnClickListener(this);
        toOverseaRegisterButton.setOnClickListener(this);
        // The agreement link shares the screen's click handler with the buttons.
        registerProtocalView.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
        toRegisterView.setOnClickListener(this);
        notLoginView.setOnClickListener(this);
    }

    /**
     * Only ever set to true, so overseas mode lasts for the rest of this activity's life.
     */
    private boolean oversea;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_to_oversea_register:
            oversea = true;
            // INVISIBLE keeps the icon's space, so the flag picker appears in the same spot
            // without moving the field.
            registerMobileView.setVisibility(View.INVISIBLE);
            registerOverseaFlag.setVisibility(View.VISIBLE);
            break;
        case R.id.register_button:
            // The register button only sends the SMS code; any further registration steps are left
            // to RegisterController.
            sendSms();
            break;
        case R.id.register_reset_password_area:
            jumpToActivity(ForgetPasswordActivity.class);
            break;
        // Despite the field's name, this control opens the login screen.
        case R.id.register_to_login_button:
            jumpToActivity(LoginActivity.class);
            break;
        case R.id.not_register_button:
            jumpToActivity(MainActivity.class);
            break;
        case R.id.register_protocal:
            // Opens the agreement page through the app-wide UI bus, with no extra arguments.
            AppContext.getInstance().getUiBus().openUri("http://www.app-site.example/protocal.html", null);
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
            mobile = "00" + registerOverseaFlag.getSelectTags().getValue() + mobile;
        }
        // A new controller is made for each send, and the number is passed without checks, even
        // when empty.
        new RegisterController(this).sendSms(mobile);
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        // Closes this screen once a login completes, so registration does not stay in the back
        // stack.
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
