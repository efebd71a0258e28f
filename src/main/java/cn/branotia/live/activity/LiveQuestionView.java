/*
 * Drives a live-session overlay that inflates one layout and manages four areas: a question-count
 * bag that opens a paged question list, a short-lived support banner, a short-lived
 * answering-question banner, and the list itself, filtered to all questions or to the current
 * user's. List queries go through a QuestionController that fills the same adapter the list view
 * shows, and results come back through onComplete and onError, keyed by action name. setLive must
 * be called before any list query, because queryQuestionList reads the live's id without a check.
 * Support items queued through the list overload of showQuestionSupport are shown one per call,
 * oldest first.
 */
package cn.branotia.live.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.ProgressDialog;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.core.live.model.Live;
import cn.branotia.core.live.model.LiveQuestion;
import cn.branotia.core.live.model.QuestionSupport;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.ValidateUtil;
import cn.branotia.live.R;
import cn.branotia.live.adapter.LiveQuestionListAdapter;
import cn.branotia.live.controller.QuestionController;

import java.util.ArrayList;
import java.util.List;

public class LiveQuestionView extends RelativeLayout implements ControllerListener, View.OnClickListener,
        OnLoadMoreListener {

    private static final int REQUEST_ID_UPDATE_FOLLOW_STATE = 1;
    private static final int REQUEST_ID_CLICK_USER_INFO = 2;
    private static final int REQUEST_ID_INITIAL = 3;

    private static final int MESSAGE_TYPE_COMMENT = 1;
    private static final int MESSAGE_TYPE_QUESTION = 2;

    private View contentView;
    private View questionBagArea;
    private TextView questionCountView;
    private ProgressDialog progressDialog;

    private View questionSupportArea;
    private ImageView questionSupportAvatarView;
    private TextView questionSupportContent;
    private TextView questionSupportAmount;

    private View answeringQuestionArea;
    private ImageView answeringQuestionAvatarView;
    private TextView answeringQuestionPrice;
    private TextView answeringQuestionContent;

    /**
     * FIFO queue of supports waiting to be shown. The list overload of showQuestionSupport appends
     * to it and consumes one entry from index 0 per call.
     */
    private List<QuestionSupport> questionSupportList;

    private View questionListArea;
    private View questionListAllSelect;
    private View questionListAllUnselect;
    private View questionListMineSelect;
    private View questionListMineUnselect;
    private View questionListRefreshButton;
    private View questionListCloseButton;
    private RefreshableListView questionListView;
    private LiveQuestionListAdapter questionListAdapter;

    private QuestionController questionController;

    private User user;
    private Live live;

    /**
     * Passed on to the list adapter. initView runs inside the constructor, so the adapter first
     * gets the default false, and later values arrive through setAsker.
     */
    private boolean asker;
    /**
     * Chooses the list filter. It is true only after the "mine" tab is clicked, and it only
     * narrows the query when a user is known.
     */
    private boolean isMineQuestion;

    public LiveQuestionView(Context context) {
        super(context);
        initView();
    }

    public LiveQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LiveQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The inflate step must come before the four sub-initializers because they all look up
     * children through contentView. Inflating with this view as root attaches the layout's
     * children to this view.
     */
    private void initView() {
        questionSupportList = new ArrayList<QuestionSupport>();
        progressDialog = new ProgressDialog(getContext());
        // The controller reports back to this view as its ControllerListener and is handed the
        // list adapter later, in initQuestionListView.
        questionController = new QuestionController(getContext(), this);
        contentView = LayoutInflater.from(getContext()).cloneInContext(getContext())
                .inflate(R.layout.live_question_view, this);
        initQuestionBagView();
        initQuestionSupportView();
        initAnsweringQuestionView();
        initQuestionListView();
    }

    private void initQuestionBagView() {
        questionBagArea = contentView.findViewById(R.id.question_bag_area);
        questionCountView = (TextView) contentView.findViewById(R.id.question_count);
        // Only the bag area is clickable here; the support and answering banners get no listeners.
        questionBagArea.setOnClickListener(this);
    }

    private void initQuestionSupportView() {
        questionSupportArea = contentView.findViewById(R.id.question_support_area);
        questionSupportAvatarView = (ImageView) contentView.findViewById(R.id.question_support_avatar_img);
        questionSupportContent = (TextView) contentView.findViewById(R.id.question_support_content);
        questionSupportAmount = (TextView) contentView.findViewById(R.id.question_support_amount);
    }

    private void initAnsweringQuestionView() {
        answeringQuestionArea = contentView.findViewById(R.id.answering_question_area);
        answeringQuestionAvatarView = (ImageView) contentView.findViewById(R.id.answering_question_avatar_img);
        answeringQuestionContent = (TextView) contentView.findViewById(R.id.answering_question_content);
        answeringQuestionPrice = (TextView) contentView.findViewById(R.id.answering_question_price);
    }

    private void initQuestionListView() {
        questionListArea = contentView.findViewById(R.id.question_list_area);
        questionListAllSelect = contentView.findViewById(R.id.question_list_all_select);
        questionListAllUnselect = contentView.findViewById(R.id.question_list_all_unselect);
        questionListMineSelect = contentView.findViewById(R.id.question_list_mine_select);
        questionListMineUnselect = contentView.findViewById(R.id.question_list_mine_unselect);
        questionListRefreshButton = contentView.findViewById(R.id.question_list_refresh);
        questionListCloseButton = contentView.findViewById(R.id.question_list_close);

        // The adapter shares this view's progress dialog and also gets this view.
        questionListAdapter = new LiveQuestionListAdapter(getContext(), progressDialog, this);
        questionListAdapter.setAsker(asker);
        questionListView = (RefreshableListView) contentView.findViewById(R.id.question_list_view);
        questionListView.setListAdapter(questionListAdapter);
        questionListView.setLoadMoreListener(this);
        // Pull-to-refresh is turned off, so the list reloads only through the tab, refresh and bag
        // clicks or after a completed support or answer; paging still works through onLoad.
        questionListView.setRefreshEnabled(false);
        // The controller gets the same adapter the list view shows, so query results appear in the
        // list directly.
        questionController.setListAdapter(questionListAdapter);

        // Only the "unselect" tab variants listen for clicks. queryQuestionList hides the clicked
        // variant and shows its "select" twin, which has no listener, so tapping the active tab
        // does nothing.
        questionListAllUnselect.setOnClickListener(this);
        questionListMineUnselect.setOnClickListener(this);
        questionListRefreshButton.setOnClickListener(this);
        questionListCloseButton.setOnClickListener(this);
    }

    public void setLive(Live live) {
        this.live = live;
        user = AppContext.getInstance().getUser();
    }

    @Override
    public void onClick(View v) {
        // The list opens only when the count text set by setQuestionCount parses as a number above
        // zero; for example, "0" or text that isn't numeric leaves the list hidden and sends no
        // query.
        if (v.getId() == R.id.question_bag_area) {
            String count = questionCountView.getText().toString();
            if (ValidateUtil.isNumber(count) && Integer.parseInt(count) > 0) {
                questionListArea.setVisibility(View.VISIBLE);
                queryQuestionList(false);
            }
        } else if (v.getId() == R.id.question_list_all_unselect) {
            isMineQuestion = false;
            queryQuestionList(false);
        } else if (v.getId() == R.id.question_list_mine_unselect) {
            isMineQuestion = true;
            queryQuestionList(false);
        } else if (v.getId() == R.id.question_list_refresh) {
            queryQuestionList(false);
        } else if (v.getId() == R.id.question_list_close) {
            questionListArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoad() {
        // Paging is the only path that passes loadMore as true; every click and completion
        // callback asks for a fresh query.
        queryQuestionList(true);
    }

    /**
     * Turns the filter state into tab visibility and a query, with a null userId meaning all
     * questions.
     */
    private void queryQuestionList(boolean loadMore) {
        Long userId = null;
        // user is set only in setLive. If the mine tab was chosen but no user is logged in, this
        // falls to the else branch: the query covers all questions and the All tab shows as
        // selected.
        if (isMineQuestion && user != null) {
            userId = user.getUserId();
            questionListMineSelect.setVisibility(View.VISIBLE);
            questionListMineUnselect.setVisibility(View.GONE);
            questionListAllSelect.setVisibility(View.GONE);
            questionListAllUnselect.setVisibility(View.VISIBLE);
        } else {
            questionListMineSelect.setVisibility(View.GONE);
            questionListMineUnselect.setVisibility(View.VISIBLE);
            questionListAllSelect.setVisibility(View.VISIBLE);
            questionListAllUnselect.setVisibility(View.GONE);
        }
        questionController.queryQuestionList(live.getLiveId(), userId, loadMore);
    }

    @Override
    public void onComplete(String action) {
        if ("getQuestionList".equals(action)) {
            if (questionController.hasMoreData()) {
                questionListView.setNoMoreData(false);
            } else {
                questionListView.setNoMoreData(true);
            }
            questionListView.finishRefresh(false);
        } else if ("questionSupport".equals(action)) {
            queryQuestionList(false);
        } else if ("answerQuestion".equals(action)) {
            queryQuestionList(false);
        }
    }

    @Override
    public void onError(String action) {
        if ("getQuestionList".equals(action)) {
            questionListView.finishRefresh(true);
        }
    }

    /**
     * The banner first shows the support amount and, only when price is greater than amount, marks
     * it with "+" and later swaps it for the price. For example, amount 5 and price 8 shows "+5",
     * which fades out and is replaced by "8"; amount 8 and price 8 just shows "8".
     */
    public void showQuestionSupport(QuestionSupport questionSupport) {
        boolean hasPrice = false;
        if (questionSupport.getSupportAmount() != null && questionSupport.getPrice() != null
                && questionSupport.getPrice() > questionSupport.getSupportAmount()) {
            hasPrice = true;
        }
        // The default avatar drawable stays in place until the avatar URL has loaded.
        PicassoTools.getPicasso(getContext()).load(questionSupport.getAvatarUrl())
                .placeholder(R.drawable.user_avatar).into(questionSupportAvatarView);
        String amount = "" + questionSupport.getSupportAmount();
        if (hasPrice) {
            amount = "+" + amount;
        }
        questionSupportAmount.setText(amount);
        questionSupportContent.setText(questionSupport.getUserName() + "："
                + questionSupport.getContent());
        // The area is made visible before the show animation starts. The animation's end listener
        // hides it again, so the banner only appears for the length of that animation.
        questionSupportArea.setVisibility(View.VISIBLE);
        showSupportArea();
        if (hasPrice) {
            // The amount swap runs at the same time as the banner's own animation; if the banner
            // animation ends first, the price change happens in a hidden area.
            hideSupportAmount(questionSupport);
        }
    }

    /**
     * The animation is attached with setAnimation before startAnimation starts it; the end
     * callback ending in GONE is what makes the banner short-lived.
     */
    private void showSupportArea() {
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_live_question_support_show);
        questionSupportArea.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionSupportArea.setVisibility(View.GONE);
            }
        });
        questionSupportArea.startAnimation(animation);
    }

    /**
     * First step of a two-step chain: when this hide animation ends, showSupportPrice replaces the
     * amount text with the price and plays the show animation.
     */
    private void hideSupportAmount(final QuestionSupport questionSupport) {
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_live_question_support_amount_hide);
        questionSupportAmount.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showSupportPrice(questionSupport);
            }
        });
        questionSupportAmount.startAnimation(animation);
    }

    private void showSupportPrice(QuestionSupport questionSupport) {
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_live_question_support_amount_show);
        // The text changes before the show animation starts, so the price is what appears as the
        // amount view animates back in.
        questionSupportAmount.setText("" + questionSupport.getPrice());
        questionSupportAmount.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        questionSupportAmount.startAnimation(animation);
    }

    /**
     * Unlike the support banner, the avatar and name come from the question's asker, and the price
     * is always shown as plain text with no "+" and no swap.
     */
    public void showAnsweringQuestion(LiveQuestion question) {
        PicassoTools.getPicasso(getContext()).load(question.getAsker().getSmallAvatar())
                .placeholder(R.drawable.user_avatar).into(answeringQuestionAvatarView);
        answeringQuestionPrice.setText("" + question.getPrice());
        answeringQuestionContent.setText(question.getAsker().getName() + "："
                + question.getContent());
        answeringQuestionArea.setVisibility(View.VISIBLE);
        showAnsweringQuestionArea();
    }

    /**
     * Like showSupportArea, the end listener hides the area, so the answering banner disappears
     * once its show animation finishes.
     */
    private void showAnsweringQuestionArea() {
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_live_answering_question_show);
        answeringQuestionArea.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answeringQuestionArea.setVisibility(View.GONE);
            }
        });
        answeringQuestionArea.startAnimation(animation);
    }

    public void setQuestionCount(int questionCount) {
        // This text is read back and parsed in onClick to decide whether the bag may open the
        // list.
        questionCountView.setText("" + questionCount);
    }

    public void setAsker(boolean asker) {
        this.asker = asker;
        // The adapter is created in the constructor, so after construction this null check passes
        // and the new value reaches the list.
        if (questionListAdapter != null) {
            questionListAdapter.setAsker(this.asker);
        }
    }

    public void showQuestionSupport(
            List<QuestionSupport> questionSupportList) {
        // queue the incoming supports first, then show the oldest queued one
        if (questionSupportList != null) {
            // Incoming items go behind any still waiting. Calling with null adds nothing and still
            // shows the next queued item.
            this.questionSupportList.addAll(questionSupportList);
        }
        // Only one item is shown per call. For example, three items into an empty queue shows the
        // first and leaves two, and each later call shows one more.
        if (this.questionSupportList.size() > 0) {
            showQuestionSupport(this.questionSupportList.get(0));
            this.questionSupportList.remove(0);
        }
    }
}
