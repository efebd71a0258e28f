/*
 * Builds the profile tab: a user header, a resume-completeness label and six entry rows that open
 * the resume, application, favorite, activity, feedback and settings screens. onCreateView
 * inflates the layout once and caches it, so initView, setData and initListener run only on the
 * first call. Later calls return the same view, which onDestroyView detaches from its old parent.
 * setData reads the cached resume from AppContext and runs again after any activity result and on
 * resume-update broadcasts, while login and avatar broadcasts redraw only the header. Every entry
 * except settings goes through jumpToActivity, which sends logged-out users to the login screen
 * instead.
 */
package cn.branotia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityConstants;
import cn.branotia.app.activity.ApplyActivity;
import cn.branotia.app.activity.FavoriteActivity;
import cn.branotia.app.activity.FeedbackActivity;
import cn.branotia.app.activity.MyTicketActivity;
import cn.branotia.app.activity.SettingActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.widget.UserHomeHeaderView;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.LoggerUtil;

import com.umeng.analytics.MobclickAgent;

public class MineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and reused when the view is recreated; a non-null value means setup has
	 * already run.
	 */
	private View layout;
	/**
	 * Taken once per instance from the shared counter in ActivityConstants, which the
	 * post-increment then bumps, so two instances get different codes.
	 */
	private int requestCode;
	private View resumeView, applyView, favoriteView,
			activityView,
			feedbackView, settingView;
	private User user;
	private TextView completenessTextView;
	/**
	 * Created and registered in initView and unregistered in onDestroy, so it lives as long as the
	 * fragment rather than its view.
	 */
	private EventBroadcastReceiver eventBroadcastReceiver;
	private UserHomeHeaderView userHomeHeaderView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout != null) {
			return layout;
		} 
		else {
			requestCode = ActivityConstants.REQUEST_CODE_MAINACTIVITY++;
			// Inflated with no parent; the container attaches it, which is why onDestroyView has
			// to detach it before the cached view can be returned again.
			layout = inflater.inflate(R.layout.fragment_mine, null, false);
	        // Read only here, so the header and the id passed to it reflect the user at first
	        // creation.
	        user = AppContext.getInstance().getUser();
			initView();
			setData();
			initListener();
		}
		return layout;
	}
	

	private void initView() {
		// 0 is what the header receives when nobody is logged in.
		int user_id = 0;
		if (user != null) {
			user_id = (int) user.getUserId().longValue();
		}
		
		RelativeLayout head_area = (RelativeLayout) layout.findViewById(R.id.user_home_head_area);
		userHomeHeaderView = new UserHomeHeaderView(getActivity(), head_area, user_id);
		userHomeHeaderView.createUserHomeHeader(true);
		userHomeHeaderView.addChangeInfoListener();
		
		resumeView = layout.findViewById(R.id.mine_resume_area);
		applyView = layout.findViewById(R.id.mine_apply_area);
		favoriteView = layout.findViewById(R.id.mine_favorite_area);
		activityView = layout.findViewById(R.id.mine_activity_area);
		feedbackView = layout.findViewById(R.id.mine_feedback_area);
		settingView = layout.findViewById(R.id.mine_setting_area);

		completenessTextView = (TextView) layout.findViewById(R.id.mine_resume_completeness);
		// Registering inside the first-call branch of onCreateView gives one registration per
		// fragment, matching the single unregister in onDestroy.
		eventBroadcastReceiver = new EventBroadcastReceiver();
		eventBroadcastReceiver.register();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before onCreateView ever built its view.
		if (eventBroadcastReceiver != null) {
			eventBroadcastReceiver.unregister();
		}
	}


	private void setData() {
		try {
			Resume resume = AppContext.getInstance().getResume();
			// With no cached resume, a logged-in user triggers a fetch; the label is cleared for
			// now and is filled only when setData runs again, such as on a resume-update broadcast
			// or an activity result.
			if (resume == null) {
	    		if (AppContext.getInstance().isLogin()) {
					new ResumeController(getActivity()).getResume();
				}
			}
			if (resume != null && resume.getCompleteness() != null) {
				completenessTextView.setText("完成度: " + resume.getCompleteness() + "%");
				// 50 and above uses the secondary font color and anything lower the tip color; for
				// example 49% shows in the tip color, 50% in the secondary one.
				if (resume.getCompleteness() >= 50) {
					completenessTextView.setTextColor(getResources().getColor(R.color.font_secondary_color));
				} else {
					completenessTextView.setTextColor(getResources().getColor(R.color.tip_color));
				}
			} else {
				completenessTextView.setText("");
			}
		}catch (Exception e) {
			LoggerUtil.error("Set mine fragment", e);
		}
	}

	private void initListener() {
		resumeView.setOnClickListener(this);
		applyView.setOnClickListener(this);
		favoriteView.setOnClickListener(this);
		activityView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		settingView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MineFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MineFragment");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mine_resume_area:
			jumpToActivity(ResumeDetailActivity.class);
			break;

		case R.id.mine_apply_area:
			jumpToActivity(ApplyActivity.class);
			break;

		case R.id.mine_favorite_area:
			jumpToActivity(FavoriteActivity.class);
			break;

		case R.id.mine_activity_area:
			jumpToActivity(MyTicketActivity.class);
			break;

		case R.id.mine_feedback_area:
			jumpToActivity(FeedbackActivity.class);
			break;

		// Settings skips jumpToActivity, so it opens without a login check.
		case R.id.mine_setting_area:
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			// Started through the host activity, so the result is delivered to the activity first.
			getActivity().startActivityForResult(intent, requestCode);
			break;
		default:
			break;

		}
	}

	protected void jumpToActivity(Class<?> toPage) {
		// Logged-out users always land on LoginActivity; passing LoginActivity itself also takes
		// the else branch, with the same result.
		if (AppContext.getInstance().isLogin() && toPage != LoginActivity.class) {
			Intent i = new Intent(getActivity(), toPage);
			getActivity().startActivityForResult(i, requestCode);
		} else {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(i, requestCode);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		setData();
	}
	
    /**
     * 避免出现layout中已经有一个parent造成Exception
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	ViewGroup parent = (ViewGroup) layout.getParent();
    	parent.removeView(layout);
    }
    
    protected class EventBroadcastReceiver extends BroadcastReceiver{

		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_AVATAR_CHANGED);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_RESUME_UPDATE);
			// From API 33 the receiver is registered as not exported, so only broadcasts sent by
			// this app reach it; older versions use the plain call.
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				getActivity().registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(this, intentFilter);
			}
		}

		public void unregister() {
			// Needs getActivity() to be non-null; onDestroy calls this before the fragment is
			// detached.
			getActivity().unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)
					||IntentUtils.INTENT_ACTION_AVATAR_CHANGED.equals(action)
					) {
				// Login and avatar changes only redraw the header; resume updates only rerun
				// setData.
				userHomeHeaderView.setData(true);
			} else if (IntentUtils.INTENT_ACTION_RESUME_UPDATE.equals(action)) {
				setData();
			}
		}
	    	
	    }

}
