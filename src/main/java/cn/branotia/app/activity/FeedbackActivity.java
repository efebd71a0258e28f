/*
 * Collects an email address and a message and hands both to FeedbackController when the header's
 * right button is tapped.
 */
package cn.branotia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.branotia.app.R;
import cn.branotia.app.controller.common.FeedbackController;
import cn.branotia.base.widget.CommonTextArea;
import cn.branotia.base.widget.CommonTextEdit;

public class FeedbackActivity extends BaseActivity implements OnClickListener {

    private FeedbackController controller;
    private CommonTextEdit emailText;
    private CommonTextArea messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        headBar.setRightListener(this);
        // Creating the controller after registering the listener works because clicks can only
        // arrive once onCreate has returned.
        controller = new FeedbackController(this);
    }

    private void initView() {
        emailText = (CommonTextEdit) findViewById(R.id.feedback_email);
        messageText = (CommonTextArea) findViewById(R.id.feedback_message);
    }

    @Override
    public void onClick(View v) {
        // No view-id check is needed because this listener is only registered on the header's
        // right button. Both fields' current text is passed in email, then message, order.
        controller.feedback(emailText.getText(), messageText.getText());
    }

}
