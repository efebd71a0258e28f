/*
 * Builds the overlay shown over a live stream, in viewer mode or, when the record attribute is
 * set, in broadcaster mode, and keeps it current by polling. A Timer polls every 5 seconds through
 * PollingController, and onComplete("polling") feeds the results into the danmaku view, watch
 * count, question view and reconnect callbacks. Comments and questions go through the danmaku and
 * question controllers, whose completion also comes back to onComplete. A separate request path
 * loads the host's profile into a user card and toggles follow state, with both replies arriving
 * in OnRefreshCompleted and told apart by a request id stored in the request's extra params.
 */
package cn.branotia.live.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.ProgressDialog;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.UserHeader;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.live.model.DanmakuModel;
import cn.branotia.core.live.model.Live;
import cn.branotia.core.live.model.QuestionSupport;
import cn.branotia.core.util.StringUtils;
import cn.branotia.live.R;
import cn.branotia.live.controller.DanmakuController;
import cn.branotia.live.controller.PollingController;
import cn.branotia.live.controller.QuestionController;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveInfoView extends RelativeLayout implements ControllerListener, View.OnClickListener, RequestDoneListener {
    /**
     * Container for the overlay parts that a horizontal fling slides in or out through
     * showLiveInfo and hideLiveInfo.
     */
    private View canHideViews;

    private ImageView userAvatar;
    private TextView userName;
    private TextView liveName;
    private TextView watchCount;
    private View topFollowButton;

    private LiveQuestionView liveQuestionView;
    private CommonDanmakuView danmakuView;

    private View bottomButtonArea;

    private View viewButtonArea;
    private View commentButton;
    private View askQuestionButton;

    private View recordButtonArea;
    private View rotateCameraButton;
    private View.OnClickListener rotateCameraListener;
    private View closeButtonHide;

    private ImageView beautyButton;
    private boolean beauty = true;
    private View.OnClickListener beautyListener;

    private View flashButton;
    private View.OnClickListener flashListner;

    private View closeButton;
    private View.OnClickListener closeListner;

    private View shareButton;


    private View sendMessageArea;
    private View sendMessageButton;
    private TextView sendMessageText;
    private EditText messageContent;

    private final static int MESSAGE_TYPE_COMMENT = 1;
    private final static int MESSAGE_TYPE_QUESTION = 2;
    /**
     * Holds MESSAGE_TYPE_COMMENT or MESSAGE_TYPE_QUESTION, set by showSendMessage; sendMessage
     * reads it to pick a controller, and it starts at 0, which matches neither.
     */
    private int messageType;

    private ImageView shareImage;

    /**
     * Read from the layout attribute before initView runs; true selects broadcaster controls and
     * false selects viewer controls.
     */
    private boolean isRecord;

    /**
     * Receives "reconnect" and "forceReconnect" when a poll result sets those flags.
     */
    private ControllerListener reconnectListener;

    private Live live;

    private WatchLiveActivity liveChangeActivity;

    private PollingController pollingController;
    private DanmakuController danmakuController;
    private QuestionController questionController;

    private View contentView;
    private ProgressDialog progressDialog;

    /**
     * Replaced on each setLive and cancelled in onDestroy; its task runs off the UI thread.
     */
    private Timer timer;

    private GestureDetector.OnGestureListener singleTapUpListener;
    /**
     * Host profile from the last successful header reply; null until then, and the follow buttons
     * do nothing while it is null.
     */
    private UserHeader currentUserInfo;

    private View userInfoOverlap;
    private View userInfoArea;
    private ImageView userInfoAvatar;
    private TextView userInfoName;
    private TextView userInfoDescription;
    private View userInfoButtonArea;
    private Button userInfoFollowButton;
    private Button userInfoHomeButton;
    private TextView userInfoFollowers;
    /**
     * Request ids are put into the extra params of each follow-service request and read back in
     * OnRefreshCompleted to choose how the reply is handled.
     */
    private static final int REQUEST_ID_UPDATE_FOLLOW_STATE = 1;
    private static final int REQUEST_ID_CLICK_USER_INFO = 2;
    private static final int REQUEST_ID_INITIAL = 3;

    public LiveInfoView(Context context) {
        super(context);
        // This constructor has no attributes and skips initVariables, so isRecord stays false and
        // the viewer controls are shown.
        initView();
    }

    public LiveInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initVariables must run before initView, because initView reads isRecord to set the asker
        // flag and choose the button area.
        initVariables(context, attrs, 0);
        initView();
    }

    public LiveInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVariables(context, attrs, defStyle);
        initView();
    }

    private void initVariables(Context context, AttributeSet attrs, int defStyle) {
        // Reads the record flag from the XML attributes, defaulting to false, and recycles the
        // TypedArray once the value is copied.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, cn.branotia.base.R.styleable.LiveInfoView, defStyle, 0);
        isRecord = a.getBoolean(R.styleable.LiveInfoView_record, false);
        a.recycle();
    }

    public void setLive(Live live) {
        // setData reads live unconditionally, so callers pass a non-null live even though later
        // steps check for null.
        this.live = live;
        setData();
        if (live != null) {
            // Polling and the host profile request start only once a live is known; initTimer also
            // cancels an earlier schedule, so repeated calls leave one timer.
            initTimer();
            refreshMyCircleHeader(live.getUserId(), REQUEST_ID_INITIAL);
        }
        if (liveQuestionView != null && live != null) {
            liveQuestionView.setLive(live);
        }
        // A live whose status is 3 loses the comment and ask-question buttons; the null check
        // keeps the Integer comparison from unboxing null.
        if (live != null && live.getStatus() != null && live.getStatus() == 3) {
            commentButton.setVisibility(INVISIBLE);
            askQuestionButton.setVisibility(INVISIBLE);
        }
    }

    private void setData() {
        PicassoTools.getPicasso(getContext())
                .load(live.getUser().getAvatar())
                .placeholder(R.drawable.place_holder_default)
                .into(userAvatar);
        userName.setText(live.getUser().getName());
        if (StringUtils.isNotBlank(live.getName())) {
            liveName.setText(live.getName());
            liveName.setVisibility(VISIBLE);
        } else {
            liveName.setVisibility(INVISIBLE);
        }
        // Shows the count with a one-character unit suffix; onComplete reuses the same format for
        // polled counts.
        watchCount.setText(live.getWatchCount() + "人");

        // Loads the small cover into a hidden image view so shareLive can hand its bitmap to the
        // share model.
        PicassoTools.getPicasso(getContext())
                .load(live.getSmallImageUrl())
                .placeholder(R.drawable.place_holder_default)
                .into(shareImage);
    }

    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First poll runs at once, then every 5000 ms until the timer is cancelled.
        timer.schedule(new AsyncPollingTask(), 0, 5000);
    }

    private void initView() {
        progressDialog = new ProgressDialog(getContext());
        // Every controller gets this view as its listener, so their results arrive in onComplete
        // and onError.
        pollingController = new PollingController(getContext(), this);
        danmakuController = new DanmakuController(getContext(), this);
        questionController = new QuestionController(getContext(), this);
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout.
        contentView = LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.live_info_view, this);
        // Field initializers run before the constructor body, so mGestureDetector is already set
        // when the detector is built here.
        mDetector = new GestureDetector(getContext(), mGestureDetector);
        canHideViews = contentView.findViewById(R.id.can_hide_views);
        userAvatar = (ImageView) contentView.findViewById(R.id.avatar_img);
        userAvatar.setOnClickListener(this);
        userName = (TextView) contentView.findViewById(R.id.user_name);
        liveName = (TextView) contentView.findViewById(R.id.live_name);
        watchCount = (TextView) contentView.findViewById(R.id.watch_count);
        topFollowButton = contentView.findViewById(R.id.top_follow_button);
        topFollowButton.setOnClickListener(this);
        liveQuestionView = (LiveQuestionView) contentView.findViewById(R.id.live_question_view);
        liveQuestionView.setAsker(!isRecord);
        danmakuView = (CommonDanmakuView) contentView.findViewById(R.id.sv_danmaku);
        ViewGroup.LayoutParams lp = danmakuView.getLayoutParams();
        // Danmaku area height is one third of the screen; a 1920-pixel-high device gives 640
        // pixels.
        lp.height = AppContext.getInstance().getDeviceInfo().getHeightPixels() / 3;
        danmakuView.setLayoutParams(lp);
        // Touches on the danmaku area feed the gesture detector, which turns taps and flings into
        // overlay actions.
        this.findViewById(R.id.danmaku_area).setOnTouchListener(onTouchListener);


        bottomButtonArea = contentView.findViewById(R.id.bottom_button_area);
        viewButtonArea = contentView.findViewById(R.id.view_button_area);
        commentButton = contentView.findViewById(R.id.comment_button);
        commentButton.setOnClickListener(this);
        askQuestionButton = contentView.findViewById(R.id.ask_question_button);
        askQuestionButton.setOnClickListener(this);

        recordButtonArea = contentView.findViewById(R.id.record_button_area);
        rotateCameraButton = contentView.findViewById(R.id.rotate_camera_button);
        rotateCameraButton.setOnClickListener(this);
        beautyButton = (ImageView)contentView.findViewById(R.id.beauty_button);
        beautyButton.setOnClickListener(this);
        flashButton = contentView.findViewById(R.id.flash_button);
        flashButton.setOnClickListener(this);

        shareButton = contentView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);


        closeButton = contentView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        closeButtonHide = contentView.findViewById(R.id.close_button_hide);
        closeButtonHide.setOnClickListener(this);

        sendMessageArea = contentView.findViewById(R.id.send_message_area);
        sendMessageArea.setOnClickListener(this);
        messageContent = (EditText) contentView.findViewById(R.id.message_content);
        // When the input gains focus the soft keyboard opens; hiding is done explicitly where the
        // compose bar closes.
        messageContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewUtils.showKeyboards(getContext(), v);
                }
            }
        });
        sendMessageButton = contentView.findViewById(R.id.send_tv);
        sendMessageButton.setOnClickListener(this);
        sendMessageText = (TextView) contentView.findViewById(R.id.send_button_text);

        if (isRecord) {
            viewButtonArea.setVisibility(GONE);
            recordButtonArea.setVisibility(VISIBLE);
        } else {
            viewButtonArea.setVisibility(VISIBLE);
            recordButtonArea.setVisibility(GONE);
        }

        shareImage = (ImageView)contentView.findViewById(R.id.live_share_image);
        // User-card views are wired last; their clicks share this view's onClick.
        initUserInfoView();
    }

    private void initUserInfoView() {
        userInfoOverlap = contentView.findViewById(R.id.user_info_overlap);
        userInfoArea = contentView.findViewById(R.id.user_info_area);
        userInfoAvatar = (ImageView)contentView.findViewById(R.id.user_info_avatar);
        userInfoName = (TextView)contentView.findViewById(R.id.user_info_name);
        userInfoDescription = (TextView)contentView.findViewById(R.id.user_info_description);
        userInfoFollowers = (TextView)contentView.findViewById(R.id.user_info_followers);
        userInfoButtonArea = contentView.findViewById(R.id.user_info_button_area);
        userInfoFollowButton = (Button)contentView.findViewById(R.id.user_info_follow_button);
        userInfoHomeButton = (Button)contentView.findViewById(R.id.user_info_home_button);

        userInfoOverlap.setOnClickListener(this);
        userInfoArea.setOnClickListener(this);
        userInfoFollowButton.setOnClickListener(this);
        userInfoHomeButton.setOnClickListener(this);
    }

    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Handles callbacks from all three controllers, told apart by the action string.
     */
    @Override
    public void onComplete(String action) {
        if ("polling".equals(action)) {
            // Each poll appends its danmaku batch; null fields in the poll result are skipped so
            // earlier values remain on screen.
            ArrayList<DanmakuModel> mDanmakuList = pollingController.getDanmakuList();
            if (mDanmakuList != null) {
                for (DanmakuModel danmaku : mDanmakuList) {
                    danmakuView.addDanmaku(danmaku);
                }
            }

            if (pollingController.getWatchCount() != null) {
                watchCount.setText(pollingController.getWatchCount() + "人");
            }

            if (liveChangeActivity != null) {
                // Lets the watching activity compare the polled live with the one on screen.
                liveChangeActivity.checkLiveChanged(pollingController.getLive());
            }

            // Question count is always passed, while the support list and answering question
            // update only when present.
            liveQuestionView.setQuestionCount(pollingController.getQuestionCount());
            if (pollingController.getQuestionSupportList() != null) {
                liveQuestionView.showQuestionSupport(pollingController.getQuestionSupportList());
            }
            if (pollingController.getAnsweringQuestion() != null) {
                liveQuestionView.showAnsweringQuestion(pollingController.getAnsweringQuestion());
            }

            if (reconnectListener != null) {
                // Both flags are Boolean objects, checked for null before unboxing; one poll can
                // fire both callbacks.
                if (pollingController.getReconnect() != null && pollingController.getReconnect()) {
                    reconnectListener.onComplete("reconnect");
                }
                if (pollingController.getForceReconnect() != null && pollingController.getForceReconnect()) {
                    reconnectListener.onComplete("forceReconnect");
                }
            }
        } else if ("commitDanmaku".equals(action) || "commitQuestion".equals(action)) {
            // After a successful send the compose bar closes, the bottom bar and close button come
            // back, and an immediate poll fetches new danmaku instead of waiting for the next
            // 5-second tick.
            ViewUtils.hideKeyboards(getContext(), messageContent);
            messageContent.setText("");
            sendMessageArea.setVisibility(GONE);
            bottomButtonArea.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            pollingController.polling(live.getLiveId());
            // Only a question send showed the progress dialog, so only that path hides it here
            // with a success toast.
            if ("commitQuestion".equals(action)) {
                ViewUtils.showToast("提问成功");
                progressDialog.hide();
            }
        }
    }

    /**
     * Any controller failure hides the progress dialog; it is a no-op when the dialog was not
     * shown, such as after a comment send.
     */
    @Override
    public void onError(String action) {
        progressDialog.hide();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; every wired view, including the user-card views, uses this one
        // listener.
        if (v.getId() == R.id.send_tv) {
            sendMessage();
        } else if (v.getId() == R.id.send_message_area) {
            // Tapping outside the input inside the compose area dismisses it and restores the
            // bottom bar.
            sendMessageArea.setVisibility(GONE);
            bottomButtonArea.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            ViewUtils.hideKeyboards(getContext(), v);
        } else if (v.getId() == R.id.comment_button) {
            showSendMessage(v, MESSAGE_TYPE_COMMENT);
        } else if (v.getId() == R.id.ask_question_button) {
            showSendMessage(v, MESSAGE_TYPE_QUESTION);
        } else if (v.getId() == R.id.rotate_camera_button) {
            if (rotateCameraListener != null) {
                rotateCameraListener.onClick(v);
            }
        } else if (v.getId() == R.id.beauty_button) {
            // The local flag flips before the callback runs, so a listener calling isBeauty sees
            // the new state; it starts true.
            beauty = !beauty;
            if (beauty) {
                beautyButton.setImageResource(R.drawable.icon_live_skin_enable);
            } else {
                beautyButton.setImageResource(R.drawable.icon_live_skin_disable);
            }

            if (beautyListener != null) {
                beautyListener.onClick(v);
            }
        } else if (v.getId() == R.id.flash_button) {
            if (flashListner != null) {
                flashListner.onClick(v);
            }
        } else if (v.getId() == R.id.share_button) {
            shareLive(v);
        } else if (v.getId() == R.id.close_button) {
            if (closeListner != null) {
                closeListner.onClick(v);
            }
        } else if (v.getId() == R.id.close_button_hide) {
            if (closeListner != null) {
                closeListner.onClick(v);
            }
        } else if (v.getId() == R.id.avatar_img) {
            // Opening the card hides the activity's player controller; tapping the overlap
            // reverses both.
            userInfoOverlap.setVisibility(VISIBLE);
            if (liveChangeActivity != null) {
                liveChangeActivity.hideController();
            }
        } else if (v.getId() == R.id.user_info_overlap) {
            userInfoOverlap.setVisibility(GONE);
            if (liveChangeActivity != null) {
                liveChangeActivity.showController();
            }
        } else if (v.getId() == R.id.user_info_home_button) {
            AppContext.getInstance().getUiBus().openUri("lanchou://userHome?userId=" + currentUserInfo.getUserId(), null);
        } else if (v.getId() == R.id.user_info_follow_button || v.getId() == R.id.top_follow_button) {
            if (currentUserInfo != null) {
                int currentState = 0;
                if (currentUserInfo.getFollowState() > 0) {
                    //1 2取消关注
                    currentState = 1;
                }
                updateFollowState(currentUserInfo.getUserId(), currentState);
            }
        }
    }

    /**
     * Switches the bottom bar into compose mode; the message type picks the send label and hint,
     * and sendMessage reads the same type.
     */
    private void showSendMessage(View v, int type) {
        messageType = type;
        sendMessageArea.setVisibility(VISIBLE);
        bottomButtonArea.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        messageContent.requestFocus();
        ViewUtils.showKeyboards(getContext(), v);

        if (messageType == MESSAGE_TYPE_COMMENT) {
            sendMessageText.setText(R.string.send);
            messageContent.setHint(R.string.say_sth);
        } else if (messageType == MESSAGE_TYPE_QUESTION){
            sendMessageText.setText(R.string.ask);
            messageContent.setHint(R.string.ask_sth);
        }
    }

    /**
     * Sends the raw text; comments complete as "commitDanmaku" and questions as "commitQuestion",
     * and a question also shows the progress dialog until onComplete or onError hides it.
     */
    private void sendMessage() {
        String message = messageContent.getText().toString();
        if (messageType == MESSAGE_TYPE_COMMENT) {
            danmakuController.commit(live.getLiveId(), message);
        } else if (messageType == MESSAGE_TYPE_QUESTION) {
            progressDialog.show();
            questionController.commit(live.getLiveId(), message);
        }
    }

    /**
     * Builds the share content with fallbacks: the title defaults to the host name plus a suffix
     * and the text to the live name, each replaced by the share title or share description when
     * non-blank.
     */
    private void shareLive(View v) {
        if (live != null) {
            ShareModel shareModel = new ShareModel();
            String title = live.getUser().getName() + "的直播";
            if (StringUtils.isNotBlank(live.getShareTitle())) {
                title = live.getShareTitle();
            }
            shareModel.setTitle(title);
            shareModel.setImageUrl(live.getSmallImageUrl());
            shareModel.setBitmap(shareImage);
            String text = live.getName();
            if (StringUtils.isNotBlank(live.getShareDescription())) {
                text = live.getShareDescription();
            }

            shareModel.setText(text);
            shareModel.setFunction("liveDetail");
            // Query-style parameters for the shared link; liveId 42 with inviteFrom "abc" gives
            // "liveId=42&inviteFrom=abc", and inviteFrom is left out when blank.
            String parameters = "liveId=" + live.getLiveId();

            if (StringUtils.isNotBlank(live.getInviteFrom())) {
                parameters += ("&inviteFrom=" + live.getInviteFrom());
            }

            shareModel.setParameters(parameters);
            new SharePopupWindow(getContext(), shareModel).show(v);
        }
    }

    /**
     * Runs on the Timer thread and skips polling until a live with an id is set.
     */
    class AsyncPollingTask extends TimerTask {
        @Override
        public void run() {
            if (live != null && live.getLiveId() != null) {
                pollingController.polling(live.getLiveId());
            }
        }
    }

    public boolean isBeauty() {
        return beauty;
    }

    public void setLiveChangeActivity(WatchLiveActivity liveChangeActivity) {
        this.liveChangeActivity = liveChangeActivity;
    }

    public void setSingleTapUpListener(GestureDetector.OnGestureListener singleTapUpListener) {
        this.singleTapUpListener = singleTapUpListener;
    }

    public void setReconnectListener(ControllerListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    public OnClickListener getRotateCameraListener() {
        return rotateCameraListener;
    }

    public void setRotateCameraListener(OnClickListener rotateCameraListener) {
        this.rotateCameraListener = rotateCameraListener;
    }

    public OnClickListener getBeautyListener() {
        return beautyListener;
    }

    public void setBeautyListener(OnClickListener beautyListener) {
        this.beautyListener = beautyListener;
    }

    public OnClickListener getFlashListner() {
        return flashListner;
    }

    public void setFlashListner(OnClickListener flashListner) {
        this.flashListner = flashListner;
    }

    public OnClickListener getCloseListner() {
        return closeListner;
    }

    public void setCloseListner(OnClickListener closeListner) {
        this.closeListner = closeListner;
    }

    /**
     * Attaches the show animation and makes the container visible, so the animation plays as it
     * appears.
     */
    public void showLiveInfo() {
        Animation anim1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_live_info_show);
        canHideViews.setAnimation(anim1);
        canHideViews.setVisibility(VISIBLE);
    }

    /**
     * Same as showLiveInfo but with the hide animation and GONE.
     */
    public void hideLiveInfo() {
        Animation anim1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_live_info_hide);
        canHideViews.setAnimation(anim1);
        canHideViews.setVisibility(GONE);
    }

    private GestureDetector mDetector;
    /**
     * Always returns true so the view keeps receiving the whole gesture and the detector sees both
     * the down and up or fling events.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
       @Override
       public boolean onTouch(View view, MotionEvent motionEvent) {
           mDetector.onTouchEvent(motionEvent);
           return true;
       }
    };

    /**
     * Only single taps and horizontal flings act; other gestures return false or do nothing.
     */
    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Single taps go to the external listener when one is set, otherwise they are not
            // consumed.
            if (singleTapUpListener != null) {
                return singleTapUpListener.onSingleTapUp(motionEvent);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            boolean result = false;
            // Start X minus end X above 120 pixels is a leftward fling that shows the overlay;
            // from 500 to 300 gives 200 and shows it, while 300 to 450 gives -150, below -120, and
            // hides it.
            if (motionEvent.getX() - motionEvent2.getX() > 120) {
                showLiveInfo();
                result = true;
            } else if (motionEvent.getX() - motionEvent2.getX() < -120){
                hideLiveInfo();
                result = true;
            }
            return result;
        }
    };

    /**
     * Exposes the same listener so other views can route touches into this view's gesture
     * handling.
     */
    public OnTouchListener getOnTouchListener() {
       return onTouchListener;
    }

    // 获得粉丝关注数量
    private void refreshMyCircleHeader(Long userId, int requestId) {
        // Asks for the profile header of userId, sent as both the viewed and the requesting user
        // id, with the token added only when a local user is known; ids of 0 or less send nothing.
        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
        RequestParams params = new RequestParams();
        Map<String, Object> extraParams = new HashMap<String, Object>();
        if (userId > 0) {
            MyFollowingAndFollowerService followService = new MyFollowingAndFollowerService();
            params.put(HttpParams.VUSER_ID.getParam(), userId);
            params.put(HttpParams.USER_ID.getParam(), userId);
            if (userInfo != null) {
                params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
            }

            extraParams.put(HttpParams.REQUEST_ID.getParam(), requestId);
            followService.myHeaderRequest(this, params, extraParams);
        }
    }

    /**
     * When no local user with a positive id exists, autoLogin is tried and no follow request is
     * sent; the followed id is repeated in the extra params so the reply handler can read it back.
     */
    private void updateFollowState(long userId, int currentState) {
        RequestParams params = new RequestParams();
        Map<String, Object> extraParams = new HashMap<String, Object>();
        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getUserId() > 0) {
            MyFollowingAndFollowerService followService = new MyFollowingAndFollowerService();
            params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
            params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
            params.put(HttpParams.FOLLOWED_USER_ID.getParam(), userId);
            params.put(HttpParams.FOLLOW_ACTION.getParam(), currentState);
            extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_UPDATE_FOLLOW_STATE);
            extraParams.put(HttpParams.FOLLOWED_USER_ID.getParam(), userId);
            followService.myFollowActionRequest(this, params,extraParams);
        } else {
            UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
            if (userInfoService != null) {
                userInfoService.autoLogin();
            }
        }
    }

    /**
     * Reads the request id back from the extra params; a follow-state id takes the first branch,
     * and any other id is handled as a profile header reply.
     */
    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse) {
        //处理结果返回
        int currentRequestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
        if (currentRequestId == REQUEST_ID_UPDATE_FOLLOW_STATE) {
            long followedUserId = (Long) commonResponse.getExtraParams().get(HttpParams.FOLLOWED_USER_ID.getParam());
            UserFollowState userFollowStateJson = (UserFollowState) commonResponse.getResponseJson();
            if (commonResponse.isSuccessed()) {
                if (userFollowStateJson != null) {
                    // Stores the server's new state so the next follow click sends the right
                    // action; the button text follows states 0, 1 and 2.
                    currentUserInfo.setFollowState(userFollowStateJson.getFollowState());
                    if (userFollowStateJson.getFollowState() == 0) {
                        AlertMessage.show(getContext(), "已取消关注", false);
                        userInfoFollowButton.setText(getContext().getString(R.string.user_home_follow));
                    }else if(userFollowStateJson.getFollowState() ==1){

                        AlertMessage.show(getContext(), "关注成功", false);
                        userInfoFollowButton.setText(getContext().getString(R.string.user_home_followed));
                    }else if(userFollowStateJson.getFollowState()==2){
                        AlertMessage.show(getContext(), "关注成功", false);
                        userInfoFollowButton.setText(getContext().getString(R.string.user_home_follow_each_other));
                    }

                    // Hides the top follow button when the followed user is this live's host and
                    // shows it for any other user.
                    if (followedUserId == live.getUserId()) {
                        topFollowButton.setVisibility(GONE);
                    } else {
                        topFollowButton.setVisibility(VISIBLE);
                    }
                }

            } else {
                // On failure the server's description is shown, with a generic network error when
                // it is null.
                if (commonResponse.getResultDesc() == null) {
                    AlertMessage.show(getContext(), R.string.network_fatal_error);
                } else {
                    AlertMessage.show(getContext(), commonResponse.getResultDesc());

                }
            }
        } else {
            UserHeaderJson userHeaderJson = (UserHeaderJson)commonResponse.getResponseJson();
            // Only result 100 fills the card; -1000 shows a network hint and other results show
            // the server description.
            if (userHeaderJson.getResult() == 100) {
                currentUserInfo = userHeaderJson.getUserInfo();

                // Builds the line as following label, count, a separator, follower label, count,
                // with each count formatted by ViewUtils.getShowCount.
                userInfoFollowers.setText(getContext().getResources().getString(R.string.my_following)+": "
                        +ViewUtils.getShowCount(userHeaderJson.getUserInfo().getFollowingCount())+" | "
                        +getContext().getResources().getString(R.string.my_follower)+": "
                        +ViewUtils.getShowCount(userHeaderJson.getUserInfo().getFollowerCount()));


                // Uses the avatar URL when present and the default avatar drawable otherwise.
                if (!TextUtils.isEmpty(currentUserInfo.getAvatarUrl())) {
                    userInfoAvatar.setDrawingCacheEnabled(true);
                    PicassoTools.getPicasso(getContext()).load(currentUserInfo.getAvatarUrl())
                            .placeholder(R.drawable.personal_avatar)
                            .into(userInfoAvatar);

                } else {
                    PicassoTools.getPicasso(getContext()).load(R.drawable.personal_avatar).into(userInfoAvatar);
                }
                updateUserInfoArea();
            } else if (userHeaderJson.getResult() == -1000) {
                AlertMessage.show(getContext(), R.string.network_error_hint2);
            } else {
                AlertMessage.show(getContext(), userHeaderJson.getResultDesc());
            }
            // This check runs after any of the outcomes above, so these codes show a second alert
            // and then attempt autoLogin.
            if ((commonResponse.getResponseJson().getResult() == 203) || (commonResponse.getResponseJson().getResult() == 204)) {
                //Token过期
                AlertMessage.show(getContext(), commonResponse.getResponseJson().getResultDesc());
                UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
                if (userInfoService != null) {
                    userInfoService.autoLogin();
                }
            }
        }
    }

    /**
     * Fills the card text, then shows follow controls only when a local user exists and differs
     * from the profile's user; for one's own profile, or with no user, both follow buttons are
     * hidden.
     */
    private void updateUserInfoArea() {
        userInfoName.setText(currentUserInfo.getNickName());
        userInfoDescription.setText(currentUserInfo.getUserDescription());

        if (currentUserInfo != null && AppContext.getInstance().getUser() != null
                && currentUserInfo.getUserId() != AppContext.getInstance().getUser().getUserId()) {
            userInfoButtonArea.setVisibility(VISIBLE);
//                    followState=0：未关注，1：已关注，2：互相关注
            if(currentUserInfo.getFollowState()==0){
                userInfoFollowButton.setText(getContext().getString(R.string.user_home_follow));
                topFollowButton.setVisibility(VISIBLE);
            }else if(currentUserInfo.getFollowState() ==1){
                userInfoFollowButton.setText(getContext().getString(R.string.user_home_followed));
                topFollowButton.setVisibility(GONE);
            }else if(currentUserInfo.getFollowState()==2){
                userInfoFollowButton.setText(getContext().getString(R.string.user_home_follow_each_other));
                topFollowButton.setVisibility(GONE);
            }
        } else {
            userInfoButtonArea.setVisibility(GONE);
            topFollowButton.setVisibility(GONE);
        }
    }
}
