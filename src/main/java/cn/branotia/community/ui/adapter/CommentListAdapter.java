/*
 * Renders comments in comment_item rows and handles taps on them: avatars and nicknames open
 * UserHomeActivity, links in the text go to BundleContextFactory.openUri, and the like icon
 * toggles a like both on screen and on the server. Row click and long-click listeners come from
 * outside through the setters and are applied to each row in getView. Each fillVh call attaches a
 * fresh CommentLikeListener, which updates the shared Comment object at once, sends the request
 * through TweetManageService and reconciles the row when OnRefreshCompleted reports back.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Comment;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetManageService;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CommentListAdapter extends BaseGroupAdapter<Comment> {
	
	private View.OnClickListener commentListener;

	private View.OnLongClickListener commentLongListener;
	
	/**
	 * 点击评论人头像 listener
	 */
	private View.OnClickListener avatarListener = new View.OnClickListener() {
		// The view's tag holds the row position set in fillVh, which selects the comment; nothing
		// happens unless the cached user has an id above zero.
		@Override
		public void onClick(View view) {
			Intent intent = null;
			int flag = (Integer) view.getTag();
			// 位置
			Comment comment = group.get(flag);
			if(userInfo.getUserId() > 0) {
				// Tapping one's own avatar opens the home page with no extras; for any other user,
				// their nickname and id are passed along.
				if (userInfo.getUserId() == comment.getReplyerUserId()) {
					// 点击自己，进入自己的主页
					intent = new Intent(context, UserHomeActivity.class);
				} else {
					// 点击别人进入别人的主页
					intent = new Intent(context, UserHomeActivity.class);
					intent.putExtra(IntentUtils.DATA_NICK_NAME, comment.getReplyerNickName());
					intent.putExtra(IntentUtils.DATA_USER_ID, comment.getReplyerUserId());
				}
				context.startActivity(intent);
			}
		}
	};
	
	
	public CommentListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Read once when the adapter is created and used only by the avatar listener;
	 * CommentLikeListener fetches the user again on each click.
	 */
	UserInfo userInfo = CircleConfig.getInstance().getUserInfo();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = group.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
			vh = initVh(convertView, comment, position);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		fillVh(vh, comment, position);
		// Set on every bind, so a recycled row always carries the current listeners, which stay
		// null if the setters were never called.
		convertView.setOnClickListener(commentListener);
		convertView.setOnLongClickListener(commentLongListener);
        if(position==group.size()-1)
        	vh.dividerView.setVisibility(View.INVISIBLE);
        else
        	vh.dividerView.setVisibility(View.VISIBLE);
		return convertView;
	}

	private ViewHolder initVh(View convertView, final Comment comment, final int position) {
		ViewHolder vh = new ViewHolder();
		vh.userAvater = (ImageView) convertView.findViewById(R.id.avatar_img);
		vh.userNickName = (TextView) convertView.findViewById(R.id.user_name);
		vh.createTime = (TextView) convertView.findViewById(R.id.create_time);
		vh.likeCount = (TextView) convertView.findViewById(R.id.comment_like_count);
		vh.likeIcon = (ImageView) convertView.findViewById(R.id.comment_like_icon);
		vh.textContent = (IntroView) convertView.findViewById(R.id.comment_text);
		vh.toUserNickName = (TextView) convertView.findViewById(R.id.to_nickname);
		vh.toUserText = (TextView) convertView.findViewById(R.id.to_user_text);
		vh.replyTo = (LinearLayout) convertView.findViewById(R.id.reply_to_user);
		vh.userAvater.setOnClickListener(avatarListener);
		vh.userNickName.setOnClickListener(avatarListener);
        vh.dividerView=convertView.findViewById(R.id.divider);
		
		return vh;
	}

	private void fillVh(ViewHolder vh, final Comment comment, final int position) {
		//设置图片
		if (TextUtils.isEmpty(comment.getReplyerAvatarUrl())) {
            PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "user_avatar")).into(vh.userAvater);
        } else {
            PicassoTools.getPicasso(context).load(comment.getReplyerAvatarUrl()).placeholder(PluginUtils.convertToHostDrawableId(context,
                    "user_avatar")).into(vh.userAvater);
        }

		//设置名称
		vh.userNickName.setText(comment.getReplyerNickName());
		//设置时间
		Tools.updatePostCreateTime(context, comment.getCreateTime(), vh.createTime);
		//设置是否点赞
		if(comment.getLike()>0){
			// A like value above zero shows the filled icon. The count below shows the raw number,
			// or a blank when it is zero, while changeLikeIconAndUpdateCount caps it at 9999+.
			vh.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
		}else{
			vh.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notlike));
			
		}
		// The tag ties the icon to this comment, so a late server reply can tell whether the
		// recycled row still shows it.
		vh.likeIcon.setTag(comment);
		vh.likeIcon.setOnClickListener(new CommentLikeListener(comment,vh));
		//设置点赞数量
		if(comment.getLikeCount()>0){
			vh.likeCount.setText( comment.getLikeCount()+"");
		}else{
			vh.likeCount.setText( 
					"");
		}
		
		
		// These positions are read back by avatarListener to find the comment.
		vh.userAvater.setTag(Integer.valueOf(position));
		vh.userNickName.setTag(Integer.valueOf(position));
		//设置内容
		
		if(TextUtils.isEmpty(comment.getToNickName())||TextUtils.isEmpty(comment.getToUserContent())){
			// Without both a target nickname and quoted content, the text is parsed as is.
			// Otherwise it becomes the reply string plus an @-user tag built from the target's id
			// and nickname, then ": " and the content, e.g. reply prefix, tag for "@nick", ": ",
			// text.
			vh.textContent.setTitleList(ParseNewsInfoUtil.parseStr(comment.getContent()));
		}else{
			String content=context.getString(R.string.reply)+ParseNewsInfoUtil.generateUserTag(comment.getToUserId(), "@"+comment.getToNickName())+
					": "+comment.getContent();
			vh.textContent.setTitleList(ParseNewsInfoUtil.parseStr(content));
		}
		    // Link clicks in the text pass the link URL to BundleContextFactory.openUri.
		    vh.textContent.setOnClickLinkListener(new IntroView.OnClickLinkListener() {
                
                @Override
                public void onClick(LinkInfo info) {
                	String host = info.getUrl();
					BundleContextFactory.getInstance().openUri(host, null);
                }
            });
	}
	
	/**
	 * One instance is made per bind and holds the comment and the row's holder, so its request
	 * flag only blocks repeat taps until the row is bound again.
	 */
	class CommentLikeListener implements View.OnClickListener, RequestDoneListener{

		private Comment comment;
		private ViewHolder vh;
		private TweetManageService postManager;
		private boolean isRequestingLikeOrNot;
		private int sdkVersion;
		
		public CommentLikeListener(Comment comment, ViewHolder vh){
			this.comment=comment;
			this.vh=vh;
			postManager = new TweetManageService();
			// Build.VERSION.SDK is the API level as a string; the parsed number gates the like
			// animation.
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		}
		
		@Override
		public void onClick(View v) {
			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			// 请求喜欢或者不喜欢
            if (userInfo.getUserId() > 0) {
            	// The view is toggled before the request is built, so the params carry the already
            	// toggled like value; a second tap while a request is pending only shows a hint.
            	if(!isRequestingLikeOrNot){
	            	//改变喜欢按钮并更新赞频数
	            	changeLikeIconAndUpdateCount();
	                //发送本次喜欢请求
	            	RequestParams params = new RequestParams();
	    			params.put(HttpParams.LIKE.getParam(), comment.getLike());
	    			params.put(HttpParams.COMMENT_ID.getParam(), comment.getCommentId());
	    			params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
	    			params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
	    			//接收发送请求时的额外参数
	    			Map<String, Object> extraParams=new HashMap<String, Object>();
	    			// The comment id travels in the extras so the reply can be matched to this
	    			// comment.
	    			extraParams.put(HttpParams.COMMENT_ID.getParam(), comment.getCommentId());
	    			postManager.likeOrNot(this, params, extraParams);
	    			isRequestingLikeOrNot=true;
            	}else{
            		AlertMessage.show(context, R.string.tap_later);
            	}
            }else{
            	// A user without a positive id gets only the local toggle, and no request is sent.
            	changeLikeIconAndUpdateCount();
            }
		}
		
		/**
		 * Flips like between "1" and "0" and moves the count by one, e.g. liked with 5 becomes
		 * unliked with 4; the animation plays only when liking, on API levels above 10.
		 */
		private void changeLikeIconAndUpdateCount(){
			//添加动画
			Animation anim1 = AnimationUtils.loadAnimation(BundleContextFactory.getInstance().getContext(), R.anim.anim_like_sign);
			//改变喜欢按钮和频数
			if(comment.amILike()){
				comment.setLike("0");
				comment.setLikeCount(comment.getLikeCount()-1);
				vh.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notlike));
			}else{
				comment.setLike("1");
				comment.setLikeCount(comment.getLikeCount()+1);
				vh.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
				if(sdkVersion>10)
					vh.likeIcon.startAnimation(anim1);
			}
			if(comment.getLikeCount()==0){
				vh.likeCount.setText("");
			}else if(comment.getLikeCount()>9999){
				// Counts above 9999, e.g. 10000, show as "9999+", and zero shows blank.
				vh.likeCount.setText("9999+");
			}else{
				vh.likeCount.setText(comment.getLikeCount()+"");
			}
		}

		@Override
		public void OnRefreshCompleted(CommonResponse commonResponse) {
			BaseModelJson likeOrNotJson = commonResponse.getResponseJson();
			// Result 100 keeps the local change. -1000 shows a network hint and then falls through
			// to the default branch, so it is undone like every other result.
			switch(likeOrNotJson.getResult()){
			case 100:
				break;
			case -1000:
				AlertMessage.show(context, R.string.network_error_hint2);
			default:
				//获取request extra params,判断和当前点赞按钮是否对应
				Map<String, Object> extraParams=commonResponse.getExtraParams();
				int postId=(Integer) extraParams.get(HttpParams.COMMENT_ID.getParam());
				if(postId==comment.getCommentId()){ 
					// If the icon still belongs to this comment, the toggle runs again on screen;
					// otherwise only the model is flipped, e.g. like "1" with count 5 becomes "0"
					// with count 4.
					if(vh.likeIcon.getTag()==comment){
						changeLikeIconAndUpdateCount();
					}else{
						comment.setLike(comment.amILike()?"0":"1");
						comment.setLikeCount(comment.getLikeCount()+(comment.amILike()?1:-1));
					}
				}
				break;
			}
			// Cleared for every result so the next tap can send a new request.
			isRequestingLikeOrNot=false;
		}
		
	}

	public View.OnClickListener getCommentListener() {
		return commentListener;
	}

	public void setCommentListener(View.OnClickListener commentListener) {
		this.commentListener = commentListener;
	}

	public View.OnLongClickListener getCommentLongListener() {
		return commentLongListener;
	}

	public void setCommentLongListener(View.OnLongClickListener commentLongListener) {
		this.commentLongListener = commentLongListener;
	}

	public static class ViewHolder {
		public ImageView userAvater;
		TextView userNickName, createTime, likeCount;
		ImageView likeIcon;
		IntroView textContent;
        View dividerView;	
        TextView toUserText, toUserNickName;
        LinearLayout replyTo;
	}

}
