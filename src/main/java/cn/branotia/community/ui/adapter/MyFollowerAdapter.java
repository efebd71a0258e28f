/*
 * Shows a list of followers with avatar, name and a follow button whose image reflects each
 * entry's follow state, and sends follow or unfollow requests from that button. A tap on a
 * followed entry (state 1 or 2) opens a confirm popup whose confirm button sends action 1, while a
 * tap on an unfollowed entry (state 0) sends action 0 at once. Both paths show the progress dialog
 * and go through prepareRequestParams, which sends the request through
 * MyFollowingAndFollowerService with this adapter as listener. OnRefreshCompleted then hides the
 * dialog, writes the returned state into the entry and redraws. Tapping elsewhere on a row opens
 * that user's home page.
 */
package cn.branotia.community.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.ProgressDialogEx;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.CircleImageView;
import cn.branotia.community.ui.widget.FollowConfirmPopupWindow;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists followers, each with a follow button. The row whose button was tapped is kept in the
 * follower field and carried with its request. OnRefreshCompleted then updates that entry and redraws.
 */
public class MyFollowerAdapter extends BaseGroupAdapter<Following> implements RequestDoneListener {
    /**
     * Stored under the request-id key in the extras so OnRefreshCompleted can pick out
     * follow-action responses in its switch.
     */
    private static final int REQUEST_ID_FOLLOW_ACTION = 0x00;
    /**
     * Extras key under which the tapped Following travels with the request and comes back in the
     * response.
     */
    private static final String EXTRA_FOLLOWER = "follower";

    /**
     * Shown while a follow request is pending and hidden by the response or when no request is
     * sent; a touch outside cancels it.
     */
    private final ProgressDialogEx pDialogEx ;
    /**
     * Read once at construction and used only to hide the follow button on the signed-in user's
     * own row; the click paths read CircleConfig again on each tap.
     */
    private final UserInfo globalUserInfo;
    /**
     * This holds the row of the last follow-button tap. It is read by the confirm popup and when a
     * request is prepared, and a new tap replaces it.
     */
    private Following follower;
    /**
     * Built anew on every follow-button tap, whatever the state, and dismissed by either of its
     * buttons.
     */
    private FollowConfirmPopupWindow followConfirmPopup;

    public MyFollowerAdapter(Context context) {
        super(context);
        globalUserInfo = CircleConfig.getInstance().getUserInfo();
        pDialogEx = new ProgressDialogEx(context);
        pDialogEx.setCanceledOnTouchOutside(true);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Following follower = group.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_follower_item, parent, false);
            vh = initVh(convertView, follower, position);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top divider, set every time a view is bound.
        View v = convertView.findViewById(R.id.divider_top);
        if (v != null) {
            v.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }
        fillVh(vh, follower, position);
        // The bottom divider is made invisible, keeping its space, on the last row: with three
        // entries, positions 0 and 1 show it and position 2 does not.
        if (position >= group.size() - 1) {
            vh.dividerView.setVisibility(View.INVISIBLE);
        } else {
            vh.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private ViewHolder initVh(View convertView, Following follower, int position) {
        ViewHolder vh = new ViewHolder();
        // Listeners are attached once here; fillVh only updates the position tags that they read.
        vh.followItemLL = (LinearLayout) convertView.findViewById(R.id.LL_follower_item_layout);
        vh.followItemLL.setOnClickListener(followerItemClickListener);
        vh.userAvatarCIV = (CircleImageView) convertView.findViewById(R.id.CIV_follower_title_image);
        vh.userNickName = (TextView) convertView.findViewById(R.id.TV_follower_title_name);
        vh.followBtn = (ImageView) convertView.findViewById(R.id.Btn_follower);
        vh.followBtn.setOnClickListener(followerBtnClickListener);
        vh.dividerView = convertView.findViewById(R.id.divider);
        return vh;
    }

    /**
     * Either popup button dismisses the popup; only confirm shows the dialog and sends action 1
     * for the entry kept in the follower field, and cancel does nothing more.
     */
    private final View.OnClickListener followConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (followConfirmPopup != null) {
                followConfirmPopup.dismiss();
            }
            if (v.getId() == R.id.btn_follow_confirm_confirm) {
                if (pDialogEx != null) {

                    pDialogEx.show();
                    pDialogEx.setTitleText(context.getResources().getString(R.string.handling));

                }
                prepareRequestParams(follower.getUserId(), 1);

            } else if (v.getId() == R.id.btn_follow_confirm_cancel) {

            }
        }
    };

    private final View.OnClickListener followerBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // The tapped entry is recorded in the shared field first, so the popup text and a
                // later confirm both refer to this row.
                follower = group.get((Integer) v.getTag());
                followConfirmPopup = new FollowConfirmPopupWindow(context, "您要取消关注" + follower.getNickName() + "吗？",
                        followConfirmClickListener);
                if (follower != null) {
                    // States 1 and 2 ask for confirmation before unfollowing; state 0 sends a
                    // follow request straight away, and any other state does nothing on tap even
                    // though its button shows the follow image.
                    if (follower.getFollowState() == 1 || follower.getFollowState() == 2) {

                        if (followConfirmPopup != null) {
                            followConfirmPopup.showAtLocation((View) ((Activity) context).findViewById(R.id.refresh_root),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } else {
                        if (follower.getFollowState() == 0) {
                            pDialogEx.show();
                            pDialogEx.setTitleText(context.getResources().getString(R.string.handling));
                            prepareRequestParams(follower.getUserId(), 0);

                        }
                    }
                }

            }
        }

    };

    private final View.OnClickListener followerItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                Following follower = group.get((Integer) v.getTag());
                UserInfo userInfo = cn.branotia.community.config.CircleConfig.getInstance().getUserInfo();
                // Tapping one's own row while signed in does nothing; otherwise the nickname and
                // user id go to UserHomeActivity.
                if (userInfo.getUserId() > 0 && userInfo.getUserId() == follower.getUserId())
                    return;
                Intent intent = new Intent(context, UserHomeActivity.class);
                intent.putExtra(IntentUtils.DATA_NICK_NAME, follower.getNickName());
                intent.putExtra(IntentUtils.DATA_USER_ID, follower.getUserId());
                if (intent != null) {
                    context.startActivity(intent);
                }

            }
        }
    };

    private void fillVh(ViewHolder vh, Following follower, int position) {
        if(TextUtils.isEmpty(follower.getIconUrl())){
            PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "user_avatar")).into(vh.userAvatarCIV);
        }else{
            PicassoTools.getPicasso(context).load(follower.getIconUrl())
                    .placeholder(PluginUtils.convertToHostDrawableId(context, "user_avatar"))
                    .into(vh.userAvatarCIV);
        }
        vh.followItemLL.setTag(position);
        if (TextUtils.isEmpty(follower.getNickName())) {
            vh.userNickName.setText("");
        } else {
            vh.userNickName.setText(follower.getNickName());

        }
        vh.userNickName.setTag(position);
        // The button is hidden on the row whose user id matches the signed-in user; elsewhere
        // state 0 and unknown states show the follow image, while 1 and 2 show their own followed
        // images.
        if (follower.getUserId() != globalUserInfo.getUserId()) {
            vh.followBtn.setVisibility(View.VISIBLE);
            if (follower.getFollowState() == 0) {
                vh.followBtn.setBackgroundResource(R.drawable.add_follow);
            } else if (follower.getFollowState() == 1)
                vh.followBtn.setBackgroundResource(R.drawable.followed2);
            else if (follower.getFollowState() == 2) {
                vh.followBtn.setBackgroundResource(R.drawable.follow_followed);
            } else {
                vh.followBtn.setBackgroundResource(R.drawable.add_follow);
            }
        } else {
            vh.followBtn.setVisibility(View.GONE);
        }
        vh.followBtn.setTag(position);
    }

    /**
     * Sends nothing unless someone is signed in and the target id is positive; in those cases the
     * dialog is hidden, and when no one is signed in the host's auto-login is started if its
     * service exists.
     */
    private void prepareRequestParams(int followedUserId, int followAction) {
        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();

        if (userInfo.getUserId() > 0) {

            if (followedUserId > 0) {
                RequestParams params = new RequestParams();
                Map<String, Object> extraParams = new HashMap<String, Object>();
                MyFollowingAndFollowerService myFollowService = new MyFollowingAndFollowerService();

                params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
                params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
                params.put(HttpParams.FOLLOWED_USER_ID.getParam(), followedUserId);
                /**
                 * 0:follow, 1:unfollow
                 */
                params.put(HttpParams.FOLLOW_ACTION.getParam(), followAction);
                extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_FOLLOW_ACTION);
                // The entry itself, not its id, goes with the request, so the response updates the
                // row tapped at send time even if another tap has since replaced the field.
                extraParams.put(EXTRA_FOLLOWER, follower);
                myFollowService.myFollowActionRequest(this, params, extraParams);
            } else {
                if (pDialogEx != null) {
                    pDialogEx.hide();
                }
            }
        } else {
            if (pDialogEx != null) {
                pDialogEx.hide();
            }
            UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
            if(userInfoService!= null) {
                userInfoService.autoLogin();
            }

        }

    }

    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse) {
        // The request id comes back from the extras of the original request and is unboxed;
        // responses with other ids fall to the default case and are ignored.
        int requestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
        switch (requestId) {
            case REQUEST_ID_FOLLOW_ACTION:
                if (pDialogEx != null) {
                    pDialogEx.hide();
                }
                UserFollowState followState = (UserFollowState) commonResponse.getResponseJson();
                Following follower = (Following) commonResponse.getExtraParams().get(EXTRA_FOLLOWER);
                // A null body leaves the entry and list as they are, after the dialog has been
                // hidden.
                if (followState != null) {
                    // Result 100 is success: states 0, 1 and 2 are stored in the entry with a
                    // success message, any other state only shows the server's description, and
                    // the list is redrawn in every success case that has an entry. Result -1000
                    // shows the network error text; other results show the description.
                    if (followState.getResult() == 100) {
                        if (follower != null) {
                            if (followState.getFollowState() == 0) {
                                follower.setFollowState(followState.getFollowState());
                                AlertMessage.show(context,
                                        context.getResources().getString(R.string.my_circle_cancel_follow_success));
                            } else if (followState.getFollowState() == 1) {

                                follower.setFollowState(followState.getFollowState());
                                AlertMessage.show(context,
                                        context.getResources().getString(R.string.following_opera_success));

                            } else if (followState.getFollowState() == 2) {
                                follower.setFollowState(followState.getFollowState());
                                AlertMessage.show(context,
                                        context.getResources().getString(R.string.following_opera_success));
                            } else {

                                AlertMessage.show(context, followState.getResultDesc());
                            }
                            refresh();

                        }

                    } else if (followState.getResult() == -1000) {
                        AlertMessage.show(context, R.string.network_fatal_error);
                    } else {

                        AlertMessage.show(context, followState.getResultDesc());
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Caches one row's views; the clickable ones carry the row position in their tags.
     */
    private static class ViewHolder {
        CircleImageView userAvatarCIV;
        TextView userNickName;
        ImageView followBtn;
        View dividerView;
        LinearLayout followItemLL;
    }

}
