package cn.branotia.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.user.PasswordController;

/**
 * Lets the logged-in user set a new password; the controller sends it with the login token and
 * closes the screen when it is saved.
 */
public class ChangePasswordActivity extends BaseActivity implements OnClickListener {

    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        passwordView = (EditText) findViewById(R.id.change_password_edit);
        findViewById(R.id.change_password_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new PasswordController(this).changePassword(passwordView.getText().toString());
    }
}
