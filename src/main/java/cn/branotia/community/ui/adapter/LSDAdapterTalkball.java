/*
 * Shows the comments of one post in a refreshable list and lets the user like comments and post
 * new ones. Each network call goes through a TweetManageService with a request ID in its extra
 * parameters, and OnRefreshCompleted uses that ID to pick how to handle the response. Comment
 * pages are appended to one shared list, and the ID of its last comment is sent as the cursor for
 * the next page. Likes change the row at once and are undone if the server result is not 100. The
 * input area and refresh icon are built only when a host asks for them through generateView, and
 * mPostId decides whether they are enabled.
 */
package cn.branotia.community.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.Tools;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Comment;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.TweetJson;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetManageService;
import cn.branotia.community.ui.widget.CustomRefreshableListView;
import cn.branotia.plugin.community.R;
import cn.branotia.plugin.community.serviceImpl.LiveTalkBallAction;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LSDAdapterTalkball extends BaseAdapter implements RequestDoneListener,
        OnLoadMoreListener, View.OnClickListener, LiveTalkBallAction {

    // 请求ID
    private static final int REQUEST_ID_POSTINFO_LOAD_MORE = 0;
    /**
     * Each request ID travels in extraParams under REQUEST_ID and comes back in
     * OnRefreshCompleted, where it selects the branch, so the three values must stay distinct.
     */
    private static final int REQUEST_ID_LIKE_OR_NOT = REQUEST_ID_POSTINFO_LOAD_MORE + 1;
    private static final int REQUEST_ID_REPLY_POST = REQUEST_ID_LIKE_OR_NOT + 1;

    // 输入文本的最大字符数
    private static final int MAX_INPUT_TEXT_LEN = 140;


    /**
     * Cached as the tag of each row view so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView ivAvatar;
        TextView tvNick;
        TextView tvTime;
        TextView tvContent;
        TextView tvLike;
        View tvPlaceTop;
    }


    private Context bundleContext;
    private Context mainContext;
    private LayoutInflater mInflater;
    private CustomRefreshableListView mRefreshView;
    /**
     * Holds every page loaded so far, in order; the last element gives the LAST_ID cursor for the
     * next page. After setData, mCommentsData refers to this same list, so additions to it appear
     * on the next notifyDataSetChanged.
     */
    private ArrayList<Comment> comments =new ArrayList<Comment>();
    /**
     * Backing list for getCount, getItem and isEmpty; setData replaces the reference, it does not
     * copy the list.
     */
    private ArrayList<Comment> mCommentsData = new ArrayList<Comment>();

    private EditText mCommentInput;
    private View sendTv;
    private AlertDialog dialog;
    private View mCoreView;
    private View mInputArea;  //输入框区域，包含输入框，发送按钮
    private View mRefreshIcon;

    private String mPostId;
    /**
     * True for a refresh and false for a load-more; it stops the "all content shown" toast when
     * the first page comes back empty.
     */
    private boolean isFirstReq = true;

    /**
     * Allows only one like request at a time; it is set when a request is sent and cleared when
     * the like response arrives.
     */
    private boolean isRequestingLikeOrNot;
    private boolean isPostingReply;
    /**
     * Gets its Comment from the view tag set in fillVh and flips the like before the server
     * answers. Example: like 0 with count 5 becomes like 1 with count 6 and sends LIKE=1; if the
     * result is not 100, OnRefreshCompleted sets it back to 0 and 5.
     */
    private View.OnClickListener mLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment comment = (Comment) v.getTag();
            UserInfo mUserInfo = CircleConfig.getInstance().getUserInfo();
            // A user ID above zero is taken as logged in; the user is read fresh from CircleConfig
            // on each tap.
            if (mUserInfo.getUserId() > 0) {
                if (!isRequestingLikeOrNot) {
                    int isLike = 0;
                    // 如果给当前帖子点过赞，则取消赞，否则点赞
                    if (comment.getLike() == 1) {
                        isLike = 0;
                        comment.setIsLike(0);
                        comment.setLikeCount(comment.getLikeCount() - 1);
                    } else {
                        isLike = 1;
                        comment.setIsLike(1);
                        comment.setLikeCount(comment.getLikeCount() + 1);
                    }

                    RequestParams params = new RequestParams();
                    params.put(HttpParams.LIKE.getParam(), isLike);
                    params.put(HttpParams.COMMENT_ID.getParam(), comment.getCommentId());
                    params.put(HttpParams.USER_ID.getParam(), mUserInfo.getUserId());
                    params.put(HttpParams.USER_TOKEN.getParam(), mUserInfo.getUserToken());

                    Map<String, Object> extraParams = new HashMap<String, Object>();
                    extraParams.put(HttpParams.COMMENT_ID.getParam(), comment.getCommentId());
                    // Stores the like value after the flip, not the value before it.
                    extraParams.put(HttpParams.LIKE.getParam(), comment.getLike());
                    extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_LIKE_OR_NOT);
                    pms.likeOrNot(LSDAdapterTalkball.this, params, extraParams);

                    // Set after the request is sent, so another tap before the response only shows
                    // a "please wait before tapping again" toast.
                    isRequestingLikeOrNot = true;

                    setLikeCount((TextView) v, comment.getLikeCount(), comment.getLike());
                } else {
                    AlertMessage.show(bundleContext, "请稍候再点");
                }

            } else {
                // Without a logged-in user the flip is applied only to the local row; no request
                // is sent.
                if (comment.getLike() == 1) {
                    comment.setIsLike(0);
                    comment.setLikeCount(comment.getLikeCount() - 1);
                } else {
                    comment.setIsLike(1);
                    comment.setLikeCount(comment.getLikeCount() + 1);
                }

                setLikeCount((TextView) v, comment.getLikeCount(), comment.getLike());
            }
        }
    };

    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Setting the cut text calls this watcher again, but the text is then exactly
            // MAX_INPUT_TEXT_LEN long, so the second call does nothing. Example: pasting 150
            // characters keeps the first 140, shows the hint and puts the cursor at the end.
            if (mCommentInput != null && s != null) {
                if (s.toString().length() > MAX_INPUT_TEXT_LEN) {
                    mCommentInput.setText(s.toString().substring(0, MAX_INPUT_TEXT_LEN));
                    AlertMessage.show(bundleContext, R.string.input_comment_too_long);
                    mCommentInput.setSelection(MAX_INPUT_TEXT_LEN);
                }
            }
        }
    };

    /**
     * Asks only postManager, which handles both page loads and replies; like requests go through
     * the separate pms instance.
     */
    private boolean isRequestingMore() {
        return postManager.isRequestingLivePostInfo();
    }

    private TweetManageService pms = new TweetManageService();
    private TweetManageService postManager = new TweetManageService();

    private UserInfo userInfo;

    /**
     * An empty postId is allowed; the list then shows nothing and the input stays disabled until
     * refreshData supplies an ID.
     */
    public LSDAdapterTalkball(Context context, String postId) {
        this.mPostId = postId;
        onActive(context);
    }



    /**
     * The inflater is cloned onto the bundle context so plugin layouts and resources resolve
     * there. The first refresh is passed to mCoreView.post instead of running inside the
     * constructor.
     */
    private void onActive (Context context) {
        userInfo = CircleConfig.getInstance().getUserInfo();
        mainContext = context;
        bundleContext = BundleContextFactory.getInstance().getContext();
        mInflater = LayoutInflater.from(context).cloneInContext(bundleContext);
        mCoreView = mInflater.inflate(R.layout.talkball_main, null);

        mRefreshView = (CustomRefreshableListView) mCoreView.findViewById(R.id.refreshview);

        mCoreView.setFocusable(true);
        mCoreView.setFocusableInTouchMode(true);
        mRefreshView.setOrientation(LinearLayout.VERTICAL);
        mRefreshView.setListAdapter(LSDAdapterTalkball.this);
        mRefreshView.setLoadMoreListener(LSDAdapterTalkball.this);
        mRefreshView.setNetErrorViewClickListener(this);
        mRefreshView.setupEmptyView(bundleContext.getString(R.string.talk_ball_empty_hint), false);
        // The empty view is set up with its hint but starts hidden.
        mRefreshView.hideEmptyView();
        // Pull-down is turned off, so reloads come only from refresh(), the refresh icon, or other
        // clicks routed to onClick.
        mRefreshView.setCanPullDown(false);
        mCoreView.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

        // If the window service is null, the metrics keep their zero defaults and the dialog's
        // minimum size below becomes 0.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mainContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }

        View v = mInflater.inflate(R.layout.waiting_dialog, null);
        // The minimum size is 200 scaled pixels; for example, a scaledDensity of 3 gives 600
        // pixels each way.
        v.setMinimumHeight((int) (outMetrics.scaledDensity * 200));
        v.setMinimumWidth((int) (outMetrics.scaledDensity * 200));
        dialog = new AlertDialog.Builder(mainContext)
                .setView(v).setCancelable(true).create();
        // Consuming the back key keeps the waiting dialog open while a reply is being sent; the
        // reply response closes it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        // At construction the input views and refresh icon are still null, so this call only
        // stores the ID; they get their state when generateView creates them.
        updateInputArea(mPostId);
    }


    /**
     * An empty newPostId keeps the previous ID instead of clearing it.
     */
    private void updateInputArea(String newPostId) {
        if (!TextUtils.isEmpty(newPostId)) {
            mPostId = newPostId;
        }
        updateInputAreaStatus();
        updateRefreshIconStatus();
    }

    /**
     * Without a post ID the icon is disabled and loses its listener, so no reload can start.
     */
    private void updateRefreshIconStatus() {
        if (mRefreshIcon != null) {
        if (TextUtils.isEmpty(mPostId)) {
                mRefreshIcon.setEnabled(false);
                mRefreshIcon.setOnClickListener(null);
            } else {
                mRefreshIcon.setEnabled(true);
                mRefreshIcon.setOnClickListener(this);
            }
        }
    }
    /**
     * Without a post ID, the input cannot take focus, its text is cleared, and a click reaches
     * onClick, which shows a "cannot comment right now" toast. The watcher is removed before it is
     * added so repeated calls never attach it twice.
     */
    private void updateInputAreaStatus() {
        if (mCommentInput != null && sendTv != null) {
        if (TextUtils.isEmpty(mPostId)) {
                mCommentInput.setFocusable(false);
                mCommentInput.setOnClickListener(this);
                mCommentInput.removeTextChangedListener(commentTextWatcher);
                mCommentInput.setText("");
                mCommentInput.clearFocus();
                sendTv.setVisibility(View.GONE);
            } else {
                mCommentInput.setEnabled(true);
                mCommentInput.setFocusable(true);
                mCommentInput.setFocusableInTouchMode(true);
                mCommentInput.setOnClickListener(null);
                mCommentInput.removeTextChangedListener(commentTextWatcher);
                mCommentInput.addTextChangedListener(commentTextWatcher);
            }
        }
    }


    /**
     * Starts the host's auto-login if that service is present; showHint adds a "please log in
     * first" toast.
     */
    private void gotoLogin(Context context, boolean showHint) {
        UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
        if (userInfoService != null) {
            userInfoService.autoLogin();
        }
        if (showHint) {
            AlertMessage.show(context, "您好,请先登录");
        }

    }

    public void setData(ArrayList<Comment> data) {
        mCommentsData = data;
        notifyDataSetChanged();
    }


    public ListView getListView() {
        return mRefreshView.getOriList();
    }

    @Override
    public boolean isEmpty() {
        // Follows mCommentsData, the list that is shown, not the accumulating comments list.
        return mCommentsData.size() == 0;
    }

    @Override
    public int getCount() {
        return mCommentsData.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommentsData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the ID, so IDs are not stable when the list reloads.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // The instanceof check makes sure a recycled view really carries this adapter's holder
        // before it is reused.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tallball_comment_item,viewGroup,false);
            vh.ivAvatar =(ImageView) convertView.findViewById(R.id.avatar_img);
            vh.tvNick = (TextView) convertView.findViewById(R.id.user_name);
            vh.tvContent = (TextView) convertView.findViewById(R.id.comment_text);
            vh.tvTime = (TextView) convertView.findViewById(R.id.create_time);
            vh.tvLike = (TextView) convertView.findViewById(R.id.upnum);
            vh.tvPlaceTop = convertView.findViewById(R.id.place_at_top);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Comment data = (Comment) getItem(pos);
        fillVh(vh, data, pos);
        return convertView;
    }


    /**
     * Rebinds every field on each call because recycled rows keep the previous comment's values. A
     * missing avatar URL loads the host's default avatar drawable, which is also the placeholder
     * while a URL loads. The comment is stored as the like view's tag so mLikeListener can find
     * it.
     */
    private void fillVh(ViewHolder vh, Comment comment, int position) {
        if (TextUtils.isEmpty(comment.getReplyerAvatarUrl())) {
            PicassoTools.getPicasso(bundleContext).load(PluginUtils.convertToHostDrawableId(bundleContext, "user_avatar")).into(vh.ivAvatar);
        } else {
            PicassoTools.getPicasso(bundleContext).load(comment.getReplyerAvatarUrl()).placeholder(PluginUtils.convertToHostDrawableId(bundleContext, "user_avatar")).into(vh.ivAvatar);
        }

        vh.tvNick.setText(comment.getReplyerNickName());
        Tools.updatePostCreateTime(bundleContext, comment.getCreateTime(), vh.tvTime);

        vh.tvContent.setText(comment.getContent());
        setLikeCount(vh.tvLike, comment.getLikeCount(), comment.getLike());

        vh.tvLike.setTag(comment);
        vh.tvLike.setOnClickListener(mLikeListener);
        vh.tvPlaceTop.setVisibility(comment.getShowTop() == 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * Clamps the count for display. Example: -1 shows "0", 12000 shows "9999+", 42 shows "42". The
     * left icon follows islike.
     */
    private void setLikeCount(TextView tv, int count, int islike) {
        if (count < 0) {
            count = 0;
        }
        if (count > 9999) {
            tv.setText("9999+");
        } else {
            tv.setText(count + "");
        }

        tv.setCompoundDrawablesWithIntrinsicBounds(islike == 1 ? R.drawable.icon_like
                : R.drawable.icon_notlike, 0, 0, 0);
    }


    /**
     * Without a post ID, the list is emptied and the refresh indicator stopped. Otherwise nothing
     * happens while a request is already running. A refresh clears the list first, so no LAST_ID
     * is sent and the first page comes back; a load-more sends the last comment's ID as the
     * cursor.
     */
    private void requestMoreComment(boolean isRefresh) {
        if (TextUtils.isEmpty(mPostId)) {
            comments.clear();
            setData(comments);
            mRefreshView.finishRefresh(false);
            notifyDataSetChanged();
        } else if (!isRequestingMore()) {
            if (isRefresh) {
                comments.clear();
                notifyDataSetChanged();
            }
            RequestParams params = new RequestParams();
            params.put(HttpParams.TWEET_ID.getParam(), mPostId);
            if (comments.size() > 0) {
                params.put(HttpParams.LAST_ID.getParam(), comments.get(comments.size() - 1).getCommentId());
            }

            // Uses the userInfo captured in onActive, whereas the like listener and onClick read
            // CircleConfig again on each call.
            if (userInfo.getUserId() > 0) {
                params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
                params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
            }

            Map<String, Object> extraParams = new HashMap<String, Object>();
            extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_POSTINFO_LOAD_MORE);

            postManager.requestLivePostInfo(LSDAdapterTalkball.this, params, extraParams);
        }
    }

    /**
     * Unboxes the request ID from the extra parameters that were sent with the request and picks
     * the matching branch.
     */
    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse) {
        int requestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
        switch (requestId) {
            case REQUEST_ID_POSTINFO_LOAD_MORE:// 请求后更新数据
                TweetJson postInfoNew = (TweetJson) commonResponse.getResponseJson();
                switch (postInfoNew.getResult()) {
                    case 100:

                        List<Comment> commentsMore = postInfoNew.getTweet().getComments();

                        // A non-empty page is appended and more loading stays allowed. An empty
                        // page marks the end of the data, and the "all content shown" toast
                        // appears only on load-more, not on the first page.
                        if (commentsMore != null && commentsMore.size() > 0) {
                            comments.addAll(commentsMore);

                            setData(comments);
                            mRefreshView.setNoMoreData(false);
                        } else {
                            mRefreshView.setNoMoreData(true);
                            if (!isFirstReq) {
                                AlertMessage.show(bundleContext, "已显示全部内容");
                            }
                        }
                        break;
                    case -1000:
                        AlertMessage.show(bundleContext, R.string.network_error_hint2);
                        break;
                    case 404:
                    case 500:
                        AlertMessage.show(bundleContext, postInfoNew.getResultDesc());
                        break;
                    case 203:
                    case 204:
                        // Results 203 and 204 start auto-login without a toast.
                        gotoLogin(bundleContext, false);
                        break;
                    default:
                        AlertMessage.show(bundleContext, postInfoNew.getResultDesc());
                        break;
                }

                // Runs for every result code, so the loading indicator always stops.
                mRefreshView.finishRefresh(false);
                notifyDataSetChanged();
                break;
            case REQUEST_ID_LIKE_OR_NOT:
                BaseModelJson likeOrNotJson = commonResponse.getResponseJson();
                Map<String, Object> extraParams = commonResponse.getExtraParams();

                switch (likeOrNotJson.getResult()) {
                    case 100:
                        break;
                    case -1000:
                        AlertMessage.show(bundleContext, R.string.network_error_hint2);
                    // Any result other than 100, including -1000 after its network hint, finds the
                    // comment by ID in mCommentsData and flips its like and count back. Example: a
                    // row shown as liked with 6 returns to not liked with 5.
                    default:
                        int commentId = (Integer) extraParams.get(HttpParams.COMMENT_ID
                                .getParam());
                        for (Comment c : mCommentsData) {
                            if (commentId == c.getCommentId()) {
                                c.setLikeCount(c.getLike() == 1 ? c
                                        .getLikeCount() - 1 : c.getLikeCount() + 1);
                                c.setIsLike(c.getLike() == 1 ? 0 : 1);

                                break;
                            }
                        }
                        notifyDataSetChanged();
                        break;
                }
                // Cleared whatever the result, so a failed like does not block later taps.
                isRequestingLikeOrNot = false;

                // For 203 and 204 the server's message is shown and auto-login starts, after the
                // rollback above.
                if (commonResponse.getResponseJson().getResult() == 203
                        || commonResponse.getResponseJson().getResult() == 204) {
                    AlertMessage.show(bundleContext, commonResponse.getResponseJson().getResultDesc());
                    gotoLogin(bundleContext, false);
                }
                break;
            case REQUEST_ID_REPLY_POST:
                BaseModelJson replyPostJson = commonResponse.getResponseJson();
                // The dialog is closed and the flag cleared before the result is checked, so every
                // result unblocks a new reply.
                dialog.dismiss();
                isPostingReply = false;
                switch (replyPostJson.getResult()) {
                    case 100:
                        AlertMessage.show(bundleContext, "发表成功");

                        // Reloads from the first page so the new comment shows up, then empties
                        // the input.
                        refresh();
                        if (mCommentInput != null) {
                            mCommentInput.setText("");
                            mCommentInput.requestFocus();
                        }

                        break;
                    case -1000:
                        AlertMessage.show(bundleContext, R.string.network_error_hint2);
                        break;
                    case 203:
                    case 204:
                        gotoLogin(bundleContext, false);
                        break;
                    // Result 202 empties the input without a toast; result codes not listed here
                    // show nothing.
                    case 202:
                        if (mCommentInput != null) {
                            mCommentInput.setText("");
                            mCommentInput.requestFocus();
                        }
                        break;
                    case 201:
                    case 404:
                    case 500:
                    case 403:
                        AlertMessage.show(bundleContext, "发表失败");
                        break;
                }
                break;
        }
    }

    /**
     * Marks the next response as a first page, scrolls to the top if rows exist, and reloads from
     * scratch.
     */
    private void refresh() {
        isFirstReq = true;
        if (getCount() > 0) {
            mRefreshView.getOriList().setSelection(0);
        }
        mRefreshView.getOriList().requestFocus();
        requestMoreComment(true);
    }

    /**
     * Called by the list at its end; the next page continues after the last loaded comment.
     */
    @Override
    public void onLoad() {
        isFirstReq = false;
        requestMoreComment(false);
    }

    /**
     * Whitespace-only text is rejected with the input hint. Sending requires a logged-in user and
     * no reply already in flight; the waiting dialog then blocks the back key until the response
     * arrives.
     */
    public void onRequestReply() {
        if (mCommentInput != null) {
            if (!TextUtils.isEmpty(mCommentInput.getText())
                    && !TextUtils.isEmpty(mCommentInput.getText().toString().trim())) {
                int replyCommentId = 0;
                if (userInfo.getUserId() > 0) {
                    // 如果正在发表评论，则提示稍后再试
                    if (!isPostingReply) {
                        RequestParams params = new RequestParams();
                        params.put(HttpParams.CONTENT.getParam(), mCommentInput.getText().toString());
                        if (replyCommentId != 0) {
                            params.put(HttpParams.COMMENT_ID.getParam(), replyCommentId);
                        }
                        params.put(HttpParams.TWEET_ID.getParam(), mPostId);
                        params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
                        params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
                        Map<String, Object> extraParams = new HashMap<String, Object>();
                        extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REPLY_POST);

                        postManager.replyPost(LSDAdapterTalkball.this, params, extraParams);
                        isPostingReply = true;

                        dialog.show();
                        // Moving focus to the core view takes focus from the input, and the
                        // input's focus listener then hides the keyboard and the send button.
                        mCoreView.requestFocus();
                    } else {
                        AlertMessage.show(bundleContext, "请等下再试哦");
                    }
                } else {
                    UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
                    if (userInfoService != null) {
                        userInfoService.autoLogin();
                    }
                }
            } else {
                AlertMessage.show(bundleContext, R.string.input_comment_hint);
            }
        }
    }

    /**
     * Clicks on the net-error view registered in onActive have no branch of their own and reach
     * the final else, which reloads.
     */
    @Override
    public void onClick(View v) {
        if (v == sendTv) {
            UserInfo mUserInfo = CircleConfig.getInstance().getUserInfo();
            if (mUserInfo.getUserId() > 0) {
                onRequestReply();
            } else {
                // A send without a logged-in user starts auto-login and shows the log-in hint.
                gotoLogin(bundleContext,true);
            }
        } else if (v == mRefreshIcon) {
            refresh();
        } else if (v == mCommentInput) {
            if (!canInputComment()) {
                AlertMessage.show(bundleContext, "暂时无法发表评论");
            }
        } else {
            refresh();
        }
    }

    /**
     * Comments can be written only when a post ID is set.
     */
    private boolean canInputComment() {
        return !TextUtils.isEmpty(mPostId);
    }


    /**
     * The padding is 10 raw pixels, not scaled density units.
     */
    private void initRefreshIcon() {
        ImageView icon = new ImageView(bundleContext);
        icon.setPadding(10, 10, 10, 10);
        icon.setImageResource(R.drawable.refresh_icon);
        mRefreshIcon = icon;
        updateRefreshIconStatus();
    }

    private void initInputAndRefreshBt() {
        // The core view is passed as the parent only so layout parameters apply; attachToRoot is
        // false, so the host decides where the area goes.
        mInputArea = mInflater.inflate(R.layout.talkball_input_area, (ViewGroup) mCoreView, false);

        mCommentInput = (EditText) mInputArea.findViewById(R.id.input_comment);
        sendTv = mInputArea.findViewById(R.id.send_tv);

        mCommentInput.setHint(bundleContext.getString(R.string.say_sth_2));
        mCommentInput.setEnabled(true);

        sendTv.setOnClickListener(LSDAdapterTalkball.this);
        // Focus shows the keyboard and the send button; losing focus hides both and restores the
        // hint.
        mCommentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) bundleContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(v, 0);
                    if (sendTv != null) {
                        sendTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mCommentInput.setHint(bundleContext.getString(R.string.say_sth_2));
                    if (sendTv != null) {
                        sendTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Applies the current post ID, which decides whether the new input is enabled.
        updateInputAreaStatus();
    }


    /**
     * Stores the new ID (an empty one keeps the old ID), updates the input and icon, then reloads
     * from the first page.
     */
    @Override
    public void refreshData(String postid) {
        updateInputArea(postid);
        refresh();
    }

    @Override
    public boolean isDataEmpty() {
        return this.isEmpty();
    }

    /**
     * The core view and list always exist after construction; the input area and refresh icon are
     * created on first request and reused afterwards. An unknown view type returns null. The local
     * variable hides the field of the same name.
     */
    @Override
    public View generateView(LiveTalkBallAction.LiveViewType viewtype) {
        View mCoreView = null;
        if (viewtype == LiveTalkBallAction.LiveViewType.COREVIEW) {
            mCoreView = this.mCoreView;
        } else if (viewtype == LiveTalkBallAction.LiveViewType.LISTVIEW) {
            mCoreView = mRefreshView.getOriList();
        } else if (viewtype == LiveTalkBallAction.LiveViewType.INPUTAREA) {
            if (mInputArea == null) {
                initInputAndRefreshBt();
            }
            mCoreView = mInputArea;
        } else if (viewtype == LiveTalkBallAction.LiveViewType.REFRESHICON) {
            if (mRefreshIcon == null) {
                initRefreshIcon();
            }
            mCoreView = mRefreshIcon;
        }
        return mCoreView;
    }
}
