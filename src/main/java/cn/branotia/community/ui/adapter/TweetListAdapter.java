/*
 * Binds a list of Tweet objects to feed rows and handles taps on every part of a row. getView
 * inflates or recycles a row, initVh looks up its views and attaches the shared listeners once,
 * and fillVh rebinds the row for each position. fillVh also stores the row position as a tag on
 * the clickable views, and each listener reads that tag to find its tweet in group. Liking is
 * optimistic: the heart listener flips the like state and count locally, then sends a request
 * through TweetManageService. OnRefreshCompleted undoes that local change when the result is
 * anything but 100.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.branotia.base.image.CropSquareTransformation;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Image;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetManageService;
import cn.branotia.community.ui.activities.PostImagesViewActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.community.ui.widget.IntroView.OnClickLinkListener;
import cn.branotia.community.ui.widget.SharePageItemWidget;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.ui.widget.TweetImageListView;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the request callback for like results, the click handler for whole rows, and the link
 * handler for the text inside tweets.
 */
public class TweetListAdapter extends BaseGroupAdapter<Tweet> implements RequestDoneListener, OnClickListener, OnClickLinkListener {

	/**
	 * Set to true right after a like request is sent and cleared in OnRefreshCompleted. While it
	 * is true, a logged-in user's further heart taps are refused with a toast, so at most one like
	 * request is in flight.
	 */
	private boolean isRequestingLikeOrNot;
	/**
	 * Parsed in the constructor and set to -1 when parsing fails; any value of 10 or less skips
	 * the like animation.
	 */
	private int sdkVersion;

	/**
	 * The view tag is the row position set in fillVh. For example, an unliked tweet with 5 likes
	 * becomes liked with 6 likes, and the request is sent with like=1.
	 */
	private OnClickListener heartClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Animation anim_like = AnimationUtils.loadAnimation(context,
					R.anim.anim_like_sign);
			Tweet p = group.get((Integer) v.getTag());
			UserInfo ui = CircleConfig.getInstance().getUserInfo();

			// A user id of 0 or less counts as logged out. That branch below only changes the
			// local state and sends no request, so nothing is reverted later.
			if (ui.getUserId() > 0) {
				if (!isRequestingLikeOrNot) {
					int like = 0;
					if (p.amILike()) {
						p.setLike(like);
						p.setLikeCount(p.getLikeCount() - 1);

					} else {
						like = 1;
						p.setLike(like);
						p.setLikeCount(p.getLikeCount() + 1);
						if (sdkVersion > 10) {// Honeycomb and later
							v.startAnimation(anim_like);
						}
					}
					// The request carries the new like value. The tag map carries the tweet id so
					// OnRefreshCompleted can find the same tweet and revert it on failure.
					RequestParams request = new RequestParams();
					request.put(HttpParams.LIKE.getParam(), like);
					request.put(HttpParams.TWEET_ID.getParam(), p.getTweetId());
					request.put(HttpParams.USER_ID.getParam(), ui.getUserId());
					request.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
					Map<String, Object> tag = new HashMap<String, Object>();
					tag.put(HttpParams.TWEET_ID.getParam(), p.getTweetId());
					pms.likeOrNot(TweetListAdapter.this, request, tag);
					isRequestingLikeOrNot = true;
				} else {
					AlertMessage.show(context, "请稍候再点");
				}
			} else {
				int like = 0;
				if (p.amILike()) {
					p.setLike(like);
					p.setLikeCount(p.getLikeCount() - 1);
				} else {
					like = 1;
					p.setLike(like);
					p.setLikeCount(p.getLikeCount() + 1);
					if (sdkVersion > 10) {// Honeycomb and later
						v.startAnimation(anim_like);
					}
				}
			}
			// Redraws the rows so the new count and heart icon appear; this runs on both the
			// logged-in and logged-out paths.
			refresh();
		}
	};

	/**
	 * A tweet with no comments opens the detail screen with the keyboard raised. Otherwise the
	 * detail screen is asked to scroll to the top.
	 */
	private OnClickListener commentListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int gp = (Integer) v.getTag();
			Tweet p = group.get(gp);
			Intent intent = new Intent(context, TweetDetailActivity.class);

			if (p.getCommentCount() == 0) {
				intent.putExtra("pull_keyboard", true);
			} else {
				intent.putExtra("scroll_top", true);
			}
			intent.putExtra("tweet_id", p.getTweetId());
			context.startActivity(intent);
		}
	};

	/**
	 * For example, the tag "3|1" selects the tweet at position 3 and its picture at index 1.
	 */
	private OnClickListener pictureListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// tag format: "position|picIndex"
			String tag = (String) v.getTag();
			if (!TextUtils.isEmpty(tag)) {
				String[] arrayTag = tag.split("\\|");
				Tweet p = group.get(Integer.valueOf(arrayTag[0]));
				int picIndex = Integer.valueOf(arrayTag[1]);

				// Unless Tools.isLoadingPics reports true, the tapped thumbnail is reloaded into
				// the tapped view. With several pictures it is square-cropped and fitted; a single
				// picture loads uncropped.
				if (!Tools.isLoadingPics(context)) {
					if(!TextUtils.isEmpty(p.getImageList().get(picIndex).getThumbnailUrl())){
						if(p.getImageList().size()>1){
							PicassoTools.getPicasso(context).load(p.getImageList().get(picIndex).getThumbnailUrl())
							.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_3g"))
							.transform(new CropSquareTransformation()).fit()
							.into((ImageView) v);}
						else{
							PicassoTools.getPicasso(context).load(p.getImageList().get(picIndex).getThumbnailUrl())
							.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_3g")).into((ImageView) v);}
					}
				}

				// The whole tweet is serialized to JSON so the viewer can page through all its
				// pictures, starting at pic_index.
				Intent intent = new Intent(context, PostImagesViewActivity.class);
				intent.putExtra("post", JsonUtil.getInstance().serialize(p));
				intent.putExtra("pic_index", picIndex);
				context.startActivity(intent);
			}
		}
	};

	/**
	 * Tapping one's own avatar opens UserHomeActivity with no extras. Any other user, or any tap
	 * while logged out, passes that user's nick name and id.
	 */
	private OnClickListener avatarListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Tweet p = group.get(position);
			Intent intent;
			UserInfo ui = CircleConfig.getInstance().getUserInfo();
			if (ui.getUserId() > 0) {
				if (ui.getUserId() == p.getUserId()) {
					intent = new Intent(context, UserHomeActivity.class);
				} else {
					intent = new Intent(context, UserHomeActivity.class);
					intent.putExtra(IntentUtils.DATA_NICK_NAME, p.getNickName());
					intent.putExtra(IntentUtils.DATA_USER_ID, p.getUserId());
				}
			} else {
				intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra(IntentUtils.DATA_NICK_NAME, p.getNickName());
				intent.putExtra(IntentUtils.DATA_USER_ID, p.getUserId());
			}
			context.startActivity(intent);
		}
	};
	/**
	 * Opens the shared page's URL through the host's URI handler; the tag is set in fillVh only
	 * for type 3 tweets.
	 */
	private OnClickListener showSharePageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Tweet p = group.get(position);
			BundleContextFactory.getInstance().openUri(
					p.getSharePage().getUrl(), null);
		}
	};
	/**
	 * The share image is the first picture's thumbnail when the tweet has pictures, and the avatar
	 * otherwise. The parameters read, for example, "tweetId=42".
	 */
	private OnClickListener shareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Tweet p = group.get(position);
			String imageUrl;
			if (p != null) {
				ShareModel shareModel = new ShareModel();
				imageUrl = p.getAvatarUrl();
				List<Image> list_image = p.getImageList();
				if(list_image != null&&list_image.size()>0){
					imageUrl = list_image.get(0).getThumbnailUrl();
				}
				shareModel.setImageUrl(imageUrl);
				shareModel.setTitle(p.getNickName() + "的动态");
				shareModel.setText(p.getContent());
				shareModel.setFunction("tweetDetail");
				shareModel.setParameters("tweetId=" + p.getTweetId());
				new SharePopupWindow(context, shareModel).show(v);
			}
		}
	};

	/**
	 * Sends like requests and reports back through this adapter's OnRefreshCompleted.
	 */
	private TweetManageService pms = new TweetManageService();

	public TweetListAdapter(Context context, int screenWidth) {
		super(context);
		try {
			// Build.VERSION.SDK is a string, so it is parsed here; a failed parse leaves -1.
			this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			this.sdkVersion = -1;
		}
	}

	/**
	 * initVh runs once per inflated row. fillVh runs on every call, because a recycled row still
	 * shows the previous tweet's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		Tweet p = group.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tweet_list_item_content,
					parent, false);
			vh = this.initVh(convertView, p, position);
			convertView.setTag(vh);
			// The row itself opens the detail screen; its tag is the ViewHolder, which
			// onClick(View) relies on.
			convertView.setOnClickListener(this);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		fillVh(vh, p, position);
		return convertView;
	}

	/**
	 * Caches the view lookups of a row, so they happen only once per inflated view.
	 */
	private static class ViewHolder {
		public View shareButton;
		ImageView userAvater;
		TextView userNickName;
		TextView userDescription;
		TextView createTime;
		View likeButton;
		public View commentButton;
		TextView likeCount;
		TextView commentCount;
		ImageView iv_likeheart;
		View itemBottomPadding;
		LinearLayout mediaContent;
		TextView noticeTv;
		TweetImageListView imageTable;
		SharePageItemWidget sharePage;
		IntroView textContent;
		LinearLayout anouncementGroup;
		LinearLayout normalGroup;
		TextView anouncementContent;

		List<TableRow> imageRows;
		List<ImageView> postImgs;
	}

	/**
	 * The listeners attached here never capture a position. They read the view tags at click time,
	 * which keeps them correct after the row is recycled.
	 */
	private ViewHolder initVh(View rootView, Tweet p,
			int position) {
		ViewHolder vh = new ViewHolder();

		vh.anouncementGroup = (LinearLayout) rootView
				.findViewById(R.id.item_anouncement_group);
		vh.anouncementContent = (TextView) rootView
				.findViewById(R.id.anouncement_content);
		vh.normalGroup = (LinearLayout) rootView
				.findViewById(R.id.item_normal_notice_group);
		vh.itemBottomPadding = rootView.findViewById(R.id.item_view_padding_bottom);
		vh.userAvater = (ImageView) rootView.findViewById(R.id.user_avatar);
		vh.userNickName = (TextView) rootView.findViewById(R.id.user_nickname);
		vh.userDescription = (TextView) rootView.findViewById(R.id.user_description);
		vh.noticeTv = (TextView) rootView.findViewById(R.id.notice_tv);
		vh.textContent = (IntroView) rootView.findViewById(R.id.text_content);
		vh.mediaContent = (LinearLayout) rootView.findViewById(R.id.media_content);
		vh.imageTable = (TweetImageListView) rootView.findViewById(R.id.image_list);
		vh.shareButton = rootView.findViewById(R.id.tweet_share_button);
		vh.sharePage = (SharePageItemWidget) rootView.findViewById(R.id.share_page);
		vh.createTime = (TextView) rootView.findViewById(R.id.create_time);
		vh.likeButton = rootView.findViewById(R.id.like_action_button);
		vh.iv_likeheart = (ImageView) rootView.findViewById(R.id.IV_like_count_heart);
		vh.commentButton = rootView.findViewById(R.id.tweet_comment_button);
		vh.likeCount = (TextView) rootView.findViewById(R.id.like_count);
		vh.commentCount = (TextView) rootView.findViewById(R.id.comment_count);

		vh.userAvater.setOnClickListener(avatarListener);
		vh.userNickName.setOnClickListener(avatarListener);
		vh.likeButton.setOnClickListener(heartClickListener);
		vh.commentButton.setOnClickListener(commentListener);

		vh.sharePage.setOnClickListener(showSharePageListener);
		vh.shareButton.setOnClickListener(shareListener);
		// Caps the tweet text shown in the list at six lines.
		vh.textContent.setMaxLineCount(6);
		return vh;
	}

	private void fillVh(ViewHolder vh, Tweet p, int position) {

		// The row-level onClick reads this tag back to find the tweet for the whole row.
		vh.itemBottomPadding.setTag(Integer.valueOf(position));

		// Show tag 1 is an announcement, which shows only the text before the first newline:
		// "Hello\nWorld" displays "Hello". It returns early, so the normal-row fields below are
		// not bound. Tag 2 shows the notice label; any other value hides it.
		switch (p.getShowTag()) {
			case 1:
				vh.normalGroup.setVisibility(View.GONE);
				vh.anouncementGroup.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(p.getContent())) {
					vh.anouncementContent
							.setText(p
									.getContent()
									.substring(
											0,
											p.getContent().indexOf("\n") != -1 ? p
													.getContent()
													.indexOf("\n") : p
													.getContent().length()));
					vh.anouncementContent.setVisibility(View.VISIBLE);
				} else {
					vh.anouncementContent.setVisibility(View.GONE);
				}
				return;
			case 2:
				vh.normalGroup.setVisibility(View.VISIBLE);
				vh.anouncementGroup.setVisibility(View.GONE);
				vh.noticeTv.setVisibility(View.VISIBLE);
				break;
			default:
				vh.normalGroup.setVisibility(View.VISIBLE);
				vh.anouncementGroup.setVisibility(View.GONE);
				vh.noticeTv.setVisibility(View.GONE);
		}
		// With no avatar URL, the host's default avatar drawable is loaded; otherwise that
		// drawable is the placeholder while the URL loads.
		if (TextUtils.isEmpty(p.getAvatarUrl())) {
			PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "user_avatar")).into(vh.userAvater);
		}else{
			PicassoTools.getPicasso(context).load(p.getAvatarUrl())
			.placeholder(PluginUtils.convertToHostDrawableId(context, "user_avatar"))
			.into(vh.userAvater);
		}
		vh.userNickName.setText(p.getNickName());
		vh.userDescription.setText(p.getUserDescription());
		if (!TextUtils.isEmpty(p.getContent())) {
			vh.textContent.setTitleList(ParseNewsInfoUtil.parseStr(p.getContent()));
			vh.textContent.setOnClickLinkListener(this);
			vh.textContent.setVisibility(View.VISIBLE);
		} else {
			vh.textContent.setVisibility(View.GONE);
		}
		Tools.updatePostCreateTime(context, p.getCreateTime(), vh.createTime);
		// Counts above 9999 show "9999+", counts below 1 show the like label instead of a number,
		// and other counts show the number. For example, 12000 shows "9999+" and 0 shows the
		// label.
		if (p.getLikeCount() > 9999) {
			vh.likeCount.setText("9999+");
		}else if(p.getLikeCount() <1){
			vh.likeCount.setText(context.getString(R.string.tweet_like));
		}else{
			vh.likeCount.setText("" + p.getLikeCount());
		}
		if (p.amILike()) {
			vh.iv_likeheart.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_like));
		} else {
			vh.iv_likeheart.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_notlike));
		}
		// Tags are reset on every bind because recycled rows would otherwise point the listeners
		// at an old position.
		vh.likeButton.setTag(Integer.valueOf(position));
		vh.shareButton.setTag(Integer.valueOf(position));
		vh.commentButton.setTag(Integer.valueOf(position));

		if (p.getCommentCount() > 9999) {
			vh.commentCount.setText("9999+");
		} else if(p.getCommentCount() <1){
			vh.commentCount.setText(context.getString(R.string.tweet_comment));
		}else{
			vh.commentCount.setText("" + p.getCommentCount());
		}

		vh.commentCount.setTag(Integer.valueOf(position));
		vh.userAvater.setTag(Integer.valueOf(position));
		vh.userNickName.setTag(Integer.valueOf(position));
		// Type 1 is text only, 2 is pictures, and 3 is a shared page. In types 2 and 3 the media
		// area is hidden again when the pictures or the page are missing.
		switch (p.getType()) {
			case 1:
				vh.mediaContent.setVisibility(View.GONE);
				break;
			case 2:
				vh.mediaContent.setVisibility(View.VISIBLE);
				vh.imageTable.setVisibility(View.VISIBLE);
				vh.sharePage.setVisibility(View.GONE);
				List<Image> pics = p.getImageList();
				if (pics == null || pics.isEmpty()) {
					// no pictures to show
					vh.mediaContent.setVisibility(View.GONE);
				} else {
					vh.imageTable.setTweetAndPosition(p, position);
					vh.imageTable.loadTweetImages();
				}
				break;
			case 3:
				vh.mediaContent.setVisibility(View.VISIBLE);
				vh.imageTable.setVisibility(View.GONE);
				vh.sharePage.setVisibility(View.VISIBLE);
				if (p.getSharePage() != null) {
					vh.sharePage.setSharePage(p.getSharePage());
				} else {
					vh.mediaContent.setVisibility(View.GONE);
				}
				vh.sharePage.setTag(Integer.valueOf(position));
				break;
		}
	}

	/**
	 * Result 100 leaves the optimistic change in place. Result -1000 shows a network error and
	 * then falls through into default, which reverts the change. Every other result also reverts
	 * silently.
	 */
	@Override
	public void OnRefreshCompleted(CommonResponse response) {
		BaseModelJson resultBase = response.getResponseJson();
		switch (resultBase.getResult()) {
			case 100:
				break;
			case -1000:
				AlertMessage.show(context, R.string.network_error_hint2);
			default:
				Map<String, Object> params = response.getExtraParams();
				int postId = (Integer) params.get(HttpParams.TWEET_ID.getParam());
				int like;
				// Only the first tweet whose id matches the id stored in the request tag is
				// reverted.
				for (Tweet p : group) {
					if (postId != p.getTweetId()) {
						continue;
					}
					// The optimistic change is reverted: a liked tweet goes back to unliked with the
					// count reduced by one, an unliked one back to liked.
					if (p.amILike()) {
						like = 0;
						p.setLike(like);
						p.setLikeCount(p.getLikeCount() - 1);
					} else {
						like = 1;
						p.setLike(like);
						p.setLikeCount(p.getLikeCount() + 1);
					}
					break;
				}
				refresh();
		}
		// Cleared for every result, so the next heart tap can send a new request.
		isRequestingLikeOrNot = false;

		// Results 203 and 204 have already been reverted by the default branch. Here their
		// description is shown, and an automatic login is attempted when the user info service
		// exists.
		if (response.getResponseJson().getResult() == 203
				|| response.getResponseJson().getResult() == 204) {
			AlertMessage.show(context, response.getResponseJson()
					.getResultDesc());
			UserInfoService uis = BundleContextFactory.getInstance()
					.getUserInfoService();
			if (uis != null) {
				uis.autoLogin();
			}
		}
	}

	/**
	 * The tweet is found through the position stored on itemBottomPadding, because the row's own
	 * tag holds the ViewHolder. Nothing opens when getItem returns null.
	 */
	@Override
	public void onClick(View v) {
		ViewHolder vh = (ViewHolder) v.getTag();
		Tweet tweet = getItem((Integer) vh.itemBottomPadding.getTag());
		if (tweet != null) {
			Intent intent = new Intent(context, TweetDetailActivity.class);
			intent.putExtra("tweet_id", tweet.getTweetId());
			context.startActivity(intent);
		}
	}

	/**
	 * Links parsed from a tweet's text are opened through the host's URI handler.
	 */
	@Override
	public void onClick(LinkInfo linkInfo) {
		BundleContextFactory.getInstance().openUri(linkInfo.getUrl(), null);
	}
}
