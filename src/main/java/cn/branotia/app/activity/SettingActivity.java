/*
 * Settings screen whose buttons open profile editing, password change, three web pages through the
 * UIRouter, a version check and logout. Users who are not logged in see neither the profile area
 * nor the logout area. Logout clears the session through ControllerUtils, sends two broadcasts and
 * opens the login screen. The activity registers only for the logged-in-circle action, so the
 * logout broadcast also makes it finish itself.
 */
package cn.branotia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.user.ChangePasswordActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.app.controller.common.ControllerUtils;
import cn.branotia.app.controller.common.VersionController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.UIRouter;
import cn.branotia.base.util.IntentUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private View changeInfoArea;
	private View changeBaseInfoButton;
	private View changePasswordButton;
	private View aboutButton;

	private View contactButton;

	private View protocalButton;

	private View checkVersionButton;

	private View logoutArea;
	private View logoutButton;

	private TextView versionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initListener();
	}

	private void initView() {
		changeInfoArea = findViewById(R.id.change_info_area);

		changeBaseInfoButton = findViewById(R.id.change_user_base_info_button);

		changePasswordButton = findViewById(R.id.change_password_button);

		aboutButton = findViewById(R.id.about_button);

		contactButton = findViewById(R.id.contact_button);

		protocalButton = findViewById(R.id.protocal_button);

		checkVersionButton = findViewById(R.id.check_version_button);

		versionTextView = (TextView) findViewById(R.id.app_version);

		logoutButton = findViewById(R.id.logout_button);
		logoutArea = findViewById(R.id.logout_area);

		// Guests cannot edit a profile or log out, so both areas are hidden.
		if (!AppContext.getInstance().isLogin()) {
			changeInfoArea.setVisibility(View.GONE);
			logoutArea.setVisibility(View.GONE);
		}

		// The version label keeps its layout text until a last version is known.
		if (AppContext.getInstance().getLastVersion() != null) {
			versionTextView.setText(AppContext.getInstance().getLastVersion().getString());
		}
	}

	private void initListener() {
		// Every button shares this activity as its listener, and onClick tells them apart by view
		// id.
		changeBaseInfoButton.setOnClickListener(this);

		changePasswordButton.setOnClickListener(this);

		aboutButton.setOnClickListener(this);

		contactButton.setOnClickListener(this);

		protocalButton.setOnClickListener(this);

		logoutButton.setOnClickListener(this);
		
		checkVersionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click but used only by the three web-page buttons.
		UIRouter uiBus = AppContext.getInstance().getUiBus();
		if (v.getId() == R.id.change_user_base_info_button) {
			jumpToActivity(UserBaseInfoActivity.class);
		} else if (v.getId() == R.id.change_password_button) {
			jumpToActivity(ChangePasswordActivity.class);
		} else if (v.getId() == R.id.about_button) {
			uiBus.openUri("http://www.appsite.example/about.html", null);
		} else if (v.getId() == R.id.contact_button) {
			uiBus.openUri("http://www.appsite.example/contact.html", null);
		} else if (v.getId() == R.id.protocal_button) {
			uiBus.openUri("http://www.appsite.example/protocal.html", null);
		} else if (v.getId() == R.id.logout_button) {
			logout();
		} else if (v.getId() == R.id.check_version_button) {
			new VersionController(this).checkVersion(true, true);
		}
	}

	private void logout() {
		ControllerUtils.logout();

		// 发送退出登陆广播
		sendBroadcast(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);

		sendBroadcast(IntentUtils.INTENT_ACTION_RESUME_UPDATE);

		jumpToActivity(LoginActivity.class);
	}

	@Override
	protected void onBroadcastReceive(Context context, Intent intent, String action) {
		// Other actions delivered here are ignored.
		if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)) {
			finish();
		}
	}

	@Override
	protected String[] getBroadcastReceiverIntents() {
		// The single action this activity registers for; it triggers the finish in
		// onBroadcastReceive.
		return new String[] {IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE};
	}
}
