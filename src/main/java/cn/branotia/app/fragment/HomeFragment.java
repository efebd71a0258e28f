/*
 * Home tab with a tweet list and a button for writing a new post. onCreateView inflates once and
 * keeps the layout, takes a request code from the shared counter, creates a TweetListView over the
 * layout and attaches writePostListener to the write button. The listener opens the editor at once
 * for a user with a positive id; otherwise it may first run an automatic login. The editor is
 * started through the host activity under this fragment's code, and onActivityResult passes only
 * matching successful results on to the tweet list.
 */
package cn.branotia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityConstants;
import cn.branotia.app.widget.JobListGridView;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.widget.TweetListView;

import com.umeng.analytics.MobclickAgent;

public class HomeFragment extends Fragment {

    private View layout;
    private JobListGridView jobGridView;
    private TweetListView tweetListView;
    private int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout != null) {
            return layout;
        }
        // Each fragment created this way takes the counter's current value and advances it; a
        // value of 5 here leaves 6 for the next one.
        requestCode = ActivityConstants.REQUEST_CODE_MAINACTIVITY++;
        layout = inflater.inflate(R.layout.fragment_home, null);
        initGridView();
        layout.findViewById(R.id.head_bar_write_tweet).setOnClickListener(writePostListener);
        return layout;
    }

    private void initGridView() {
        tweetListView = new TweetListView(getActivity(), layout, 1, 0);
    }

    private View.OnClickListener writePostListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
            // A positive user id counts as logged in.
            if (userInfo.getUserId() > 0) {
                tryToPost();
            } else {
                // A login is attempted only when the token or the login id is missing; with both
                // present and no positive id, the click has no effect.
                if (TextUtils.isEmpty(userInfo.getUserToken()) || TextUtils.isEmpty(userInfo.getLoginId())) {
                    UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
                    if (userInfoService != null) {
                        // The listener is set before autoLogin starts, so the login result reaches
                        // it; only result code 1 opens the editor.
                        userInfoService.setLoginListener(new CallbackListener() {
                            @Override
                            public void callback(int resultCode) {
                                if (resultCode == 1) {
                                    tryToPost();
                                }
                            }
                        });
                        userInfoService.autoLogin();
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK of the editor started with this fragment's code is forwarded, under the
        // code the tweet list gives its editor.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            tweetListView.onActivityResult(TweetListView.REQUEST_CODE_WRITE_POST, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // detach the cached layout so it can be attached again on the next onCreateView
        ViewGroup group = (ViewGroup) layout.getParent();
        group.removeView(layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    private void tryToPost() {
        Intent intent = new Intent(getActivity(), WriteTweetActivity.class);
        // Uses this fragment's request code, the one onActivityResult checks before forwarding.
        getActivity().startActivityForResult(intent, requestCode);
    }
}
