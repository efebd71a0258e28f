/*
 * Builds the header shown at the top of a user's home feed and fills it from a server request.
 * createUserHomeHeader inflates the layout, looks up its views, makes the following and follower
 * counters open FollowerActivity, and then calls setData(false). setData decides which user to
 * show, either the id given to the constructor or the logged-in user from CircleConfig, and
 * switches between the user-info area and a login button. It then asks
 * MyFollowingAndFollowerService for the header, passing this object as the listener.
 * OnRefreshCompleted fills counts, avatar, name, description and the activity title, and keeps the
 * UserHeader for getCurrentUserInfo.
 */
package cn.branotia.community.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserHeader;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.activities.FollowerActivity;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class UserHomeHeaderView implements RequestDoneListener,View.OnClickListener{
    /**
     * Id of the user being shown; setData may replace it, and values of 0 or below mean no user,
     * so the login button is shown instead.
     */
    private int userId;
    private Activity context;
    private TextView myTotalFollowingTv;
    private TextView myTotalFollowerTv;
    private View headerBackgroundView;
    private View userInfoArea;
    private TextView mTvName;
    private TextView userDescriptionView;
    private View headerView;
    /**
     * Stays null until a response with result 100 arrives in OnRefreshCompleted.
     */
    private UserHeader currentUserInfo;
    private ViewGroup parentView;
    private View loginButton;
    private ImageView userAvatar;

    public UserHomeHeaderView(Activity context,ViewGroup parentView,int userId) {
        this.userId = userId;
        this.context = context;
        this.parentView=parentView;
    }
    public View createUserHomeHeader(boolean attachToRoot) {
        // If attachToRoot is true, inflate returns parentView itself, so headerView and the click
        // listener set by addChangeInfoListener belong to the parent rather than to the inflated
        // layout.
        headerView = LayoutInflater.from(context).cloneInContext(context).inflate(R.layout.tweet_list_head_with_user_home, parentView, attachToRoot);
        userInfoArea=headerView.findViewById(R.id.user_info_area);
        userAvatar= (ImageView) headerView.findViewById(R.id.user_avatar);
        headerBackgroundView = headerView.findViewById(R.id.mycircle_header);
        mTvName = (TextView) headerView.findViewById(R.id.tv_name);
        userDescriptionView = (TextView) headerView.findViewById(R.id.user_description);
        myTotalFollowingTv = (TextView) headerView.findViewById(R.id.TV_my_circle_whole_following);
        myTotalFollowingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowerActivity.class);
                // The userId field is read at click time, so the screen that opens uses any id
                // that setData set later.
                intent.putExtra(IntentUtils.DATA_USER_ID,userId);
                context.startActivity(intent);
            }
        });
        myTotalFollowerTv = (TextView) headerView.findViewById(R.id.TV_my_circle_whole_follower);
        myTotalFollowerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowerActivity.class);
                intent.putExtra(IntentUtils.DATA_USER_ID,userId);
                // The following list started above leaves this extra out; its presence is the only
                // difference between the two intents.
                intent.putExtra(IntentUtils.DATA_IS_FOLLOWER, true);
                context.startActivity(intent);
            }
        });
        loginButton=headerView.findViewById(R.id.login_button);
        // Passing false keeps the constructor id unless it is 0 or less.
        setData(false);
        return headerView;
    }

    /**
     * With isMine true the logged-in user always wins: user 42 logged in gives userId 42, and
     * nobody logged in gives 0. With isMine false a constructor id of 7 stays 7, while an id of 0
     * becomes 42 if user 42 is logged in.
     */
    public void setData(boolean isMine){
        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
        if(isMine){
            if(userInfo==null){
                userId=0;
            }else{
                userId=userInfo.getUserId();
            }
        }else {
            if(userId<=0 && userInfo!=null){
                userId=userInfo.getUserId();
            }
        }
        if(this.userId<=0){
            userInfoArea.setVisibility(View.GONE);
            // This is the only place this object is registered as a click listener, so onClick
            // below handles the login button alone.
            loginButton.setOnClickListener(this);
            loginButton.setVisibility(View.VISIBLE);
        }else {
            userInfoArea.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }
        // For userId of 0 or less this makes no request, so the counters and name keep whatever
        // text they already had.
        refreshMyCircleHeader();
    }

    private void refreshMyCircleHeader() {
        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
        RequestParams params = new RequestParams();
        Map<String, Object> extraParams = new HashMap<String, Object>();
//        请求的用户信息
        if (this.userId > 0) {
            // The same id is sent under both parameter names; the token is added only when someone
            // is logged in. extraParams stays empty.
            params.put(HttpParams.VUSER_ID.getParam(), this.userId);
            params.put(HttpParams.USER_ID.getParam(), this.userId);
            if (userInfo != null) {
                params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
            }
            new MyFollowingAndFollowerService().myHeaderRequest(this, params, extraParams);
        }
    }



    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse) {
        UserHeaderJson userHeader = (UserHeaderJson) commonResponse.getResponseJson();
        // Only result 100 updates the views; -1000 shows the network_error_hint2 string, and any
        // other code shows the server's resultDesc.
        if (userHeader.getResult() == 100) {
            currentUserInfo = userHeader.getUserInfo();
            myTotalFollowingTv.setText(
                    context.getResources().getString(R.string.my_following) + ": " + ViewUtils.getShowCount(userHeader.getUserInfo().getFollowingCount()));
            myTotalFollowerTv.setText(
                    context.getResources().getString(R.string.my_follower) + ": " + ViewUtils.getShowCount(userHeader.getUserInfo().getFollowerCount()));
            // With an empty avatar URL the default personal_avatar drawable is loaded instead,
            // which also replaces any avatar shown earlier.
            if (!TextUtils.isEmpty(currentUserInfo.getAvatarUrl())) {
                this.userAvatar.setDrawingCacheEnabled(true);
                PicassoTools.getPicasso(context).load(currentUserInfo.getAvatarUrl()).placeholder(R.drawable.personal_avatar).into(userAvatar);
            } else {
                PicassoTools.getPicasso(context).load(R.drawable.personal_avatar).into(userAvatar);
            }
            mTvName.setText(currentUserInfo.getNickName());
            userDescriptionView.setText(currentUserInfo.getUserDescription());
            context.setTitle(currentUserInfo.getNickName());
            // The broadcast has an action but no extras; receivers have to fetch the data
            // themselves, for example through getCurrentUserInfo.
            Intent intent = new Intent();
            intent.setAction(IntentUtils.INTENT_ACTION_GET_USER_HEAD);
            context.sendBroadcast(intent);

        } else if (userHeader.getResult() == -1000) {
            AlertMessage.show(this.context, R.string.network_error_hint2);
        } else {
            AlertMessage.show(this.context,userHeader.getResultDesc());
        }

        // This check is separate from the if-chain above and runs after it for every response.
        if (commonResponse.getResponseJson().getResult() == 203 || commonResponse.getResponseJson().getResult() == 204) {
            //用户token过期或者不合法，直接弹出窗口要求用户登录
            AlertMessage.show(context, commonResponse.getResponseJson().getResultDesc());
            UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
            if (userInfoService != null) {
                userInfoService.autoLogin();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // autoLogin is skipped when the plugin context provides no UserInfoService.
        UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
        if (userInfoService != null) {
            userInfoService.autoLogin();
        }
    }

    public UserHeader getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Must be called after createUserHomeHeader, since headerView is null before that.
     */
    public void addChangeInfoListener(){
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().getUiBus().openUri("lanchou://changeBaseInfo", null);
            }
        });
    }

    public ImageView getUserAvatar() {
        return userAvatar;
    }
}
