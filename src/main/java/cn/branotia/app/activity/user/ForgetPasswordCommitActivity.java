/*
 * Finishes password recovery: the user enters the SMS code and a new password, and
 * PasswordController submits them with the phone number passed in the intent. A send-code area
 * runs a 60-step countdown, one step per second, before it offers a resend. The countdown starts
 * as soon as the screen opens, because a code was sent on the screen before. Like the other
 * account screens, it closes itself when the logged-in broadcast arrives.
 */
package cn.branotia.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.user.PasswordController;
import cn.branotia.base.util.IntentUtils;

public class ForgetPasswordCommitActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_commit);
        passwordController = new PasswordController(this);
        // The number arrives already formatted by the screen before, including any overseas
        // prefix, and is reused for resends and the final commit.
        mobile = getIntent().getStringExtra("variable_forget_password_mobile");
        initView();
        initListeners();
    }

    private PasswordController passwordController;

    private EditText checkCodeView;
    private EditText passwordView;
    private View sendSmsAreaView;
    private TextView sendSmsTextView;
    private View commitButton;

    private String mobile;

    private void initView() {
        checkCodeView = (EditText) findViewById(R.id.forget_password_check_code_edit);
        checkCodeView.setFocusable(true);
        sendSmsAreaView = findViewById(R.id.forget_password_send_sms_area);
        sendSmsTextView = (TextView) findViewById(R.id.forget_password_send_sms_text);
        sendSmsAreaView.setOnClickListener(this);

        passwordView = (EditText) findViewById(R.id.forget_password_password_edit);
        commitButton = findViewById(R.id.forget_password_button);
    }

    private void initListeners() {
        commitButton.setOnClickListener(this);
        sendSmsAreaView.setOnClickListener(this);
        // The countdown starts straight away, so the first code can't be resent at once.
        waitSendSms();
    }

    /**
     * Steps left in the countdown. Each step lasts 1000 ms.
     */
    private int leftMinute = 60;

    private void waitSendSms() {
        // Resetting to 60 restarts a full countdown after each resend.
        leftMinute = 60;
        sendSmsTextView.post(new Runnable() {

            @Override
            public void run() {
                // The value drops before it is shown, so the first step shows 59. After the step
                // that shows 0, the next run finds 0, sets the counter to -1 and restores the send
                // label, about 60 seconds after the start.
                if (leftMinute-- > 0) {
                    sendSmsTextView.setText(leftMinute + "秒后重新发送");
                    // The same Runnable posts itself again each second until the counter runs out.
                    sendSmsTextView.postDelayed(this, 1000);
                    // View.setBackground needs API 16 (JELLY_BEAN), so the style and clickable
                    // changes happen only there. While counting, the area can't be tapped, so no
                    // second countdown starts on top of the first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sendSmsAreaView.setBackground(getResources().getDrawable(R.drawable.border_color_input));
                        sendSmsAreaView.setClickable(false);
                    }
                } else {
                    sendSmsTextView.setText("发送验证码");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sendSmsAreaView.setBackground(getResources().getDrawable(R.drawable.primary_button));
                        sendSmsAreaView.setClickable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forget_password_button:
            commit();
            break;
        case R.id.forget_password_send_sms_area:
            sendSms();
            break;
        default:
            break;
        }
    }

    private void sendSms() {
        // Requests a new code, then starts the countdown again.
        passwordController.sendSms(mobile);
        waitSendSms();
    }

    private void commit() {
        // Sends the number, the typed code and the new password exactly as entered.
        passwordController.commit(mobile, checkCodeView.getText().toString(), passwordView.getText().toString());
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)) {
            finish();
        }
    }

    @Override
    protected String[] getBroadcastReceiverIntents() {
        return new String[] { IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE };
    }

}
