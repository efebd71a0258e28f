/*
 * Second step of registration. It takes the mobile number from the launching intent, lets the user
 * request an SMS code, and submits the code, password and invite code through a
 * RegisterController. A 60-tick countdown starts on creation and again on each send request, and
 * it disables the send-code area while it runs. The login action broadcast closes the screen.
 */
package cn.branotia.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.user.RegisterController;
import cn.branotia.base.util.IntentUtils;

public class RegisterCommitActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read once in onCreate from the launching intent and passed unchanged to both sendSms and
     * register; it is null if the extra is absent.
     */
    private String mobile;

    private EditText checkCodeView;
    private EditText passwordView;
    private EditText inviteCodeView;
    private View registerButton;

    private View sendSmsAreaView;
    private TextView sendSmsTextView;
    /**
     * Counter shared between waitSendSms and its posted runnable; every call to waitSendSms resets
     * it to 60.
     */
    private int leftMinute = 60;
    private RegisterController registerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_commit);
        mobile = getIntent().getStringExtra("variable_register_mobile");
        registerController = new RegisterController(this);
        initView();
        initListeners();
    }

    private void initView(){
        checkCodeView = (EditText)findViewById(R.id.register_check_code_edit);
        checkCodeView.setFocusable(true);
        sendSmsAreaView = findViewById(R.id.register_send_sms_area);
        sendSmsTextView = (TextView)findViewById(R.id.register_send_sms_text);
        sendSmsAreaView.setOnClickListener(this);

        passwordView = (EditText)findViewById(R.id.register_password_edit);
        inviteCodeView = (EditText)findViewById(R.id.register_invite_code_edit);
        registerButton = findViewById(R.id.register_button);

    }

    private void initListeners(){
        registerButton.setOnClickListener(this);
        sendSmsAreaView.setOnClickListener(this);

        // Starts the countdown at once, so the send-code area begins disabled.
        waitSendSms();
    }

    /**
     * Counts down once per second on the UI thread by reposting the same runnable. The check uses
     * the value before the decrement, so from 60 the first tick shows 59 and the last count shown
     * is 0. The next tick sees 0, leaves leftMinute at -1 and restores the send text about 60
     * seconds after the start.
     */
    private void waitSendSms(){
        leftMinute = 60;
        sendSmsTextView.post(new Runnable() {
            @Override
            public void run() {
                if (leftMinute-- > 0) {
                    sendSmsTextView.setText(leftMinute + "秒后重新发送");
                    sendSmsTextView.postDelayed(this, 1000);
                    // Background and clickability change only on API 16 and above, where
                    // View.setBackground exists.
                    if (Build.VERSION.SDK_INT >= 16) {
                        sendSmsAreaView.setBackground(getResources().getDrawable(R.drawable.border_color_input));
                        sendSmsAreaView.setClickable(false);
                    }
                } else {
                    sendSmsTextView.setText("发送验证码");
                    if (Build.VERSION.SDK_INT >= 16) {
                        sendSmsAreaView.setBackground(getResources().getDrawable(R.drawable.primary_button));
                        sendSmsAreaView.setClickable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.not_login_button:
                finish();
                break;
            case R.id.register_button:
                register();
                break;
            case R.id.register_send_sms_area:
                sendSms();
                break;
        }
    }

    /**
     * Asks for a code and restarts the countdown without waiting for the request's outcome.
     */
    private void sendSms(){
        registerController.sendSms(mobile);
        waitSendSms();
    }

    /**
     * Sends the raw field text with no local checks, so empty fields go out as empty strings.
     */
    private void register(){
        registerController.register(mobile, checkCodeView.getText().toString(),
                passwordView.getText().toString(), inviteCodeView.getText().toString());
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        // Only the login action is registered below, and it closes this screen.
        if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)) {
            finish();
        }
    }

    @Override
    protected String[] getBroadcastReceiverIntents() {
        return new String[]{IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE};
    }
}
