/*
 * Bottom-anchored share sheet that sends a ShareModel either into a new tweet or to WeChat, as a
 * timeline post or a friend message. The constructor inflates the panel and creates the WeChat
 * tool, show places it at the bottom of the screen, and every button tap runs its action and then
 * dismisses the popup. Writing a tweet needs a logged-in user; when none is found, the user
 * service is asked to log in automatically, and the tweet editor opens only if that login
 * succeeds.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.SharePage;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.community.utils.weixin.WeixinShareTool;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.plugin.community.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private WeixinShareTool weixinTools;

    private View shareTweetButton;

    private View shareWeixinTimeLineButton;

    private View shareWeixinFriendsButton;

    private View contentView;

    private ShareModel shareModel;

    public SharePopupWindow(Context context, ShareModel shareModel) {

        super(context);

        this.context = context;

        this.shareModel = shareModel;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView(inflater);

        initWeixin();

    }

    private void initWeixin() {

        weixinTools = new WeixinShareTool(context);

    }

    private void initView(LayoutInflater inflater) {

        contentView = inflater.inflate(R.layout.share_popup, null);

        setContentView(contentView);

        shareTweetButton = contentView.findViewById(R.id.share_tweet_button);

        shareWeixinTimeLineButton = contentView.findViewById(R.id.share_weixin_time_line_button);

        shareWeixinFriendsButton = contentView.findViewById(R.id.share_weixin_friends_button);

        // Full width, only as tall as the panel, and focusable so it takes focus and key events
        // while shown.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        // The colour's alpha bits are zero, so this background is fully transparent.
        ColorDrawable cDrawable = new ColorDrawable(0x000000);

        setBackgroundDrawable(cDrawable);

        // Dismiss when the touch is released above the popup panel
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop is the panel's offset inside the content view, so touches in the
                // transparent area above the panel have a smaller y.
                int height = contentView.findViewById(R.id.share_pop_layout).getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < height) {

                        dismiss();

                    }

                }

                // Consumes every touch that reaches the content view itself, not only the releases
                // that dismiss.
                return true;

            }

        });

        shareTweetButton.setOnClickListener(this);

        shareWeixinTimeLineButton.setOnClickListener(this);

        shareWeixinFriendsButton.setOnClickListener(this);

        // The cancel button has no branch in onClick and only reaches the dismiss at its end.
        contentView.findViewById(R.id.share_cancel_button).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.share_tweet_button) {

            // 发表说说
            tryToWriteTweet();


        } else if (v.getId() == R.id.share_weixin_time_line_button) {

            // 分享到微信朋友圈
            shareWX(true);

        } else if (v.getId() == R.id.share_weixin_friends_button) {

            // 分享到微信好友
            shareWX(false);

        }

        // Runs after every button, so the sheet closes even while an automatic login is still
        // pending.
        dismiss();

    }

    private void tryToWriteTweet() {

        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();

        // A positive user id counts as logged in; the auto-login path runs only when there is no
        // user or its token or login id is blank.
        if (userInfo != null && userInfo.getUserId() > 0) {

            writeTweet();

        } else if (userInfo == null || StringUtils.isBlank(userInfo.getUserToken()) || StringUtils.isBlank(userInfo.getLoginId())) {

            UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();

            // Without a user info service the tap does nothing beyond closing the popup.
            if (userInfoService != null) {

                // Registered before autoLogin starts so the result reaches this callback; only
                // result 1 opens the tweet editor, and any other result drops the share.
                userInfoService.setLoginListener(new CallbackListener() {

                    @Override
                    public void callback(int result) {

                        if (result == 1) {

                            writeTweet();

                        }

                    }

                });

                userInfoService.autoLogin();

            }

        }

    }

    private void writeTweet() {

        if (shareModel != null) {

            // Runs before the fields below are read, so the URL copied into the page is the one
            // present after this call.
            shareModel.generateAppUrl();

            SharePage sharePage = new SharePage();

            sharePage.setThumbnailUrl(shareModel.getImageUrl());

            sharePage.setTitle(shareModel.getTitle());

            sharePage.setText(shareModel.getText());

            sharePage.setUrl(shareModel.getUrl());

            Intent intent = new Intent(context, WriteTweetActivity.class);

            // The page travels to WriteTweetActivity as a JSON string under
            // IntentUtils.DATA_SHARE_PAGE.
            intent.putExtra(IntentUtils.DATA_SHARE_PAGE, JsonUtil.getInstance().serialize(sharePage));

            context.startActivity(intent);

        }

    }

    /**
     * Checks run in order: WeChat installed, API supported, model present; a failed check shows
     * its alert and shares nothing, and a null model ends without a message.
     */
    private void shareWX(boolean isTimeline) {

        if (!weixinTools.getWXAPI().isWXAppInstalled()) {

            AlertMessage.show(context, context.getString(R.string.wx_no_installed));

        } else if (!weixinTools.getWXAPI().isWXAppSupportAPI()) {

            AlertMessage.show(context, context.getString(R.string.wx_no_api));

        } else if (shareModel != null) {

            shareModel.generateWapUrl();

            String title = shareModel.getTitle();

            if (isTimeline) {

                // Timeline posts carry the text in the title: title "Sale" and text "Today only"
                // give "Sale\nToday only", while friend messages keep the bare title.
                title = shareModel.getTitle() + '\n' + shareModel.getText();

            }

            // Picks the richest content available: a link card when a URL exists, else an image by
            // URL, else plain text.
            if (StringUtils.isNotBlank(shareModel.getUrl())) {

                Bitmap bitmap = shareModel.getBitmap();

                if (bitmap == null) {

                    // Without a bitmap from the model, the bundled for_wx_icon drawable becomes
                    // the link thumbnail.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.for_wx_icon);

                }

                weixinTools.shareURL(shareModel.getUrl(), bitmap, title, shareModel.getText(), isTimeline, null);

            } else if (StringUtils.isNotBlank(shareModel.getImageUrl())) {

                weixinTools.shareImage(shareModel.getImageUrl(), title, shareModel.getText(), isTimeline, null);

            } else {

                weixinTools.shareText(shareModel.getText(), isTimeline, null);

            }

        }


    }

    public void show(View v) {

        // Anchored to the bottom centre of the window that holds v, with no offset.
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

}
