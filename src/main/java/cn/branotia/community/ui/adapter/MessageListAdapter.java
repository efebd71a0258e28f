/*
 * Binds each Messages entry to a message-list row showing the replier's avatar and name, the time,
 * the reply text with tappable links, an optional quoted reply-to line and an optional card for
 * the referenced post. getView reuses a ViewHolder kept in the row's tag, and fillVh rebinds every
 * field and stores the row position in the tags of the clickable views. The shared click listeners
 * read that position back through group.get to find the entry, then open TweetDetailActivity or
 * UserHomeActivity, while links inside the text go to BundleContextFactory.openUri.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Image;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.Messages;
import cn.branotia.community.model.SharePage;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.community.ui.widget.SharePageItemWidget;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;

public class MessageListAdapter extends BaseGroupAdapter<Messages> implements IntroView.OnClickLinkListener {

	
	/**
	 * Opens the post detail for the tapped row's reply, but only when the entry exists and its
	 * tweet id is zero or more, so id 5 opens the post while -1 does nothing.
	 */
	private final View.OnClickListener postDetailListener  = new View.OnClickListener()
	
	{
		@Override
		public void onClick(View v) {
			Messages reply=group.get((Integer)v.getTag());
			if(reply!=null&&reply.getTweetId()>=0){
				Intent intent = new Intent(context,TweetDetailActivity.class);
				intent.putExtra("tweet_id",reply.getTweetId());
				context.startActivity(intent);
			}
		}
	};
	/**
	 * Attached to the referenced-post card; it passes the row's tweet id as tweet_id to
	 * TweetDetailActivity, the same screen postDetailListener opens.
	 */
	private View.OnClickListener showSharePageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Messages reply = group.get((Integer) v.getTag());
			Intent intent = new Intent(context, TweetDetailActivity.class);
			intent.putExtra("tweet_id", reply.getTweetId());
			context.startActivity(intent);
		}
	};

	public MessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Messages reply = group.get(position);
		ViewHolder vh;
		// Views are looked up once per inflated row; a recycled row takes the cached holder from
		// its tag and is then fully rebound, since it may have shown another entry.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_list, parent, false);
			vh = initVh(convertView, reply, position);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		fillVh(vh, reply, position);
		return convertView;
	}

	private ViewHolder initVh(View convertView, Messages reply, int position) {
		ViewHolder vh = new ViewHolder();
		vh.replyToOuterLL = (LinearLayout) convertView.findViewById(R.id.ll_reply_to_user_outer_layout);
		vh.referenceTweet = (SharePageItemWidget) convertView.findViewById(R.id.reference_tweet);
		vh.userAvater = (ImageView) convertView.findViewById(R.id.avatar_img);
		vh.userNickName = (TextView) convertView.findViewById(R.id.user_name);
		vh.createTime = (TextView) convertView.findViewById(R.id.create_time);
		vh.textContent = (IntroView) convertView.findViewById(R.id.comment_text);
		vh.toUserNickName = (TextView) convertView.findViewById(R.id.to_nickname);
		vh.toUserText = (TextView) convertView.findViewById(R.id.to_user_text);
		vh.replyTo=(LinearLayout) convertView.findViewById(R.id.reply_to_user);
		return vh;
	}

	private void fillVh(ViewHolder vh, Messages reply, int position) {
		// An empty avatar URL loads the host app's user_avatar drawable directly; otherwise that
		// drawable is the placeholder while the URL loads.
		if(TextUtils.isEmpty(reply.getReplyerAvatarUrl())){
			PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "user_avatar")).into(vh.userAvater);
		}else{
			PicassoTools.getPicasso(context).load(reply.getReplyerAvatarUrl())
					.placeholder(PluginUtils.convertToHostDrawableId(context, "user_avatar"))
					.into(vh.userAvater);
		}

		// The referenced-post card appears only when the entry has a tweet title; its thumbnail
		// prefers the tweet image's thumbnail URL and falls back to the tweet avatar when there is
		// no image.
		if (!TextUtils.isEmpty(reply.getTweetTitle())) {
			SharePage sharePage = new SharePage();
			String imageUrl = reply.getTweetAvatar();
			Image image = reply.getTweetImage();
			if (null != image) {

				imageUrl = image.getThumbnailUrl();
			}
			sharePage.setThumbnailUrl(imageUrl);
			sharePage.setTitle(reply.getTweetNickName() + "的动态");
			sharePage.setText(reply.getTweetTitle());
			sharePage.setUrl("lanchou://tweetDetail?tweetId=" +reply.getTweetId());
			vh.referenceTweet.setSharePage(sharePage);
			vh.referenceTweet.setVisibility(View.VISIBLE);
		} else {
			vh.referenceTweet.setVisibility(View.GONE);
		}
		vh.userNickName.setText(reply.getReplyerNickName());
		// Positions are written to the tags on every bind because recycled views move between
		// entries, and each listener uses its tag to look up the entry.
		vh.userNickName.setTag(position);
		vh.userAvater.setTag(position);
		vh.referenceTweet.setTag(position);
		vh.userNickName.setOnClickListener(userInfoListener);
		vh.userAvater.setOnClickListener(userInfoListener);
		vh.replyToOuterLL.setOnClickListener(postDetailListener);
		vh.referenceTweet.setOnClickListener(showSharePageListener);
		Tools.updatePostCreateTime(context, reply.getCreateTime(), vh.createTime);
		vh.textContent.setTitleList(ParseNewsInfoUtil.parseStr(reply.getContent()));
		vh.textContent.setOnClickLinkListener(this);
		// The reply-to line needs both the target nickname and the quoted text; if either is empty
		// the whole block is hidden.
		if(!TextUtils.isEmpty(reply.getToNickName()) && !TextUtils.isEmpty(reply.getToUserContent())){
			vh.replyTo.setVisibility(View.VISIBLE);
			vh.toUserNickName.setText(reply.getToNickName()+":");
			vh.toUserText.setText(reply.getToUserContent());
		}else{
			vh.replyTo.setVisibility(View.GONE);
		}
		vh.replyToOuterLL.setTag(position);
	}
	/**
	 * Opens the replier's home page; when someone is signed in (user id above zero) and the
	 * replier is that user, the tap is ignored.
	 */
	private final View.OnClickListener userInfoListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Messages reply = group.get((Integer) v.getTag());
			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			Intent intent;
			if (userInfo.getUserId() > 0) {
				if(reply.getReplyerUserId() == userInfo.getUserId()){
					return;
				}
				intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra(IntentUtils.DATA_NICK_NAME, reply.getReplyerNickName());
				intent.putExtra(IntentUtils.DATA_USER_ID, reply.getReplyerUserId());

			}else{
				intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra(IntentUtils.DATA_NICK_NAME, reply.getReplyerNickName());
				intent.putExtra(IntentUtils.DATA_USER_ID, reply.getReplyerUserId());
			}
			context.startActivity(intent);
		}
	};

	/**
	 * IntroView calls this for a tapped link in the message text; the link URL goes to the plugin
	 * host's openUri with null as its second argument.
	 */
	@Override
	public void onClick(LinkInfo linkInfo) {
		BundleContextFactory.getInstance().openUri(linkInfo.getUrl(), null);


	}

	/**
	 * Caches the row's child views, found once in initVh, so rebinding a recycled row needs no
	 * view lookups.
	 */
	private static class ViewHolder {
		public SharePageItemWidget referenceTweet;
		TextView userNickName;
		ImageView userAvater;
		TextView createTime;
		IntroView textContent;
		TextView toUserText;
		TextView toUserNickName;
		LinearLayout replyTo;
		LinearLayout replyToOuterLL;
	}
}
