/*
 * Binds a list of Tweet records into rows of a post feed, showing the date, linked text, like and
 * comment counts, a delete button and either image slots or a shared-page card. getView inflates a
 * row once, and initVh builds its ViewHolder and listeners. fillVh rewrites the row from the tweet
 * on every bind and stores the list position in view tags, which the click listeners read back.
 * Like taps change the tweet at once and, for a logged-in user, send a request through
 * TweetManageService; delete taps go through one shared confirmation dialog. Both requests report
 * to OnRefreshCompleted, which tells them apart by the request id placed in their extra
 * parameters.
 */
package cn.branotia.community.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.branotia.base.image.CropSquareTransformation;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Image;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.DeletePostJson;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetManageService;
import cn.branotia.community.ui.activities.PostImagesViewActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.widget.CustomAlertDialog;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.NetworkPolicy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostsAdapter extends BaseGroupAdapter<Tweet> implements RequestDoneListener, IntroView.OnClickLinkListener, View.OnClickListener{
	/**
	 * Width in dip subtracted from the window width before sizing images; both image sizes in the
	 * constructor start from this remainder.
	 */
	private static final int USED_DP = 80;
	private static final float IMAGE_MAX_BORDER_RATIO = 0.7f;
	private static final int IMAGE_NUM_EACH_ROW = 3;
	/**
	 * Dialog ids and request ids live in separate spaces, so sharing the value 0 does not clash;
	 * request ids travel in extraParams and come back in OnRefreshCompleted.
	 */
	private static final int DIALOG_DEL_POST = 0;
	private static final int REQUEST_ID_DEL_POST = 0;
	private static final int REQUEST_ID_LIKEORNOT = 1;
	
	private boolean showDel = true;
	private int delPostId = -1;
	private Tweet delPostTweet;
	
	private final TweetManageService pms;
	private final int imageMaxBorder;//图片最大长边长度
	private final int imageWidth;
	
	/**
	 * Guards against a second like request while one is in flight; it is set after likeOrNot is
	 * sent and cleared in the like branch of OnRefreshCompleted.
	 */
	private boolean isRequestingLikeOrNot;//记录是否正在向服务器发送赞或者赞的取消请求
	private int sdkVersion;//获得sdk版本号
	
	public MyPostsAdapter(Context context, int windowWidth){
		super(context);
		// If getPixelByDip returns 240 for a 1080-pixel window, the remainder is 840,
		// imageMaxBorder is 588 and imageWidth is 280.
		this.imageMaxBorder = (int) (IMAGE_MAX_BORDER_RATIO * (windowWidth - Tools.getPixelByDip(context, USED_DP)));
		this.imageWidth=(windowWidth - Tools.getPixelByDip(context, USED_DP))/IMAGE_NUM_EACH_ROW;
		this.pms = new TweetManageService();
		try{
			// Build.VERSION.SDK is a string, so a parse failure leaves -1, which keeps the like
			// animation switched off because it needs a value above 10.
			this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		}catch(Exception e){
			this.sdkVersion = -1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		Tweet tweet = group.get(position);
		// Listeners are attached only when a row is first inflated; position-dependent data lives
		// in tags, so fillVh must run on every bind, recycled or not.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.my_post_item, parent, false);
			vh = initVh(convertView, tweet, position);
			convertView.setTag(vh);
			convertView.setOnClickListener(this);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		fillVh(vh, tweet, position);
		return convertView;
	}
	
	/**
	 * Builds a fixed grid of six image views in two TableRows of three. A new row starts when i%3
	 * is 0, and i/3 picks the row for the others, so views 0–2 sit in row 0 and views 3–5 in row
	 * 1.
	 */
	private ViewHolder initVh(View convertView, Tweet tweet, int position){
		ViewHolder vh = new ViewHolder();
		vh.postItemView = convertView.findViewById(R.id.post_item_view);
	    vh.month = (TextView) convertView.findViewById(R.id.tv_month);
		vh.day = (TextView) convertView.findViewById(R.id.tv_day); //日期组件
		vh.textContent = (IntroView)convertView.findViewById(R.id.text_content);//文本组件
		vh.mediaContent = (LinearLayout) convertView.findViewById(R.id.media_content);//微博内容
		vh.imageTable = (TableLayout) convertView.findViewById(R.id.image_list);//多图片组件
		vh.sharePage = (LinearLayout) convertView.findViewById(R.id.share_page);
		vh.shareIcon = (ImageView) convertView.findViewById(R.id.share_page_icon);
		vh.shareText = (TextView) convertView.findViewById(R.id.sharepage_text);
		vh.delPost = (ImageView) convertView.findViewById(R.id.del_post);
		vh.likeHeartIv = (ImageView) convertView.findViewById(R.id.IV_like_count_heart);//喜欢组件
		vh.likeCount = (TextView) convertView.findViewById(R.id.like_count);//喜欢组件
		vh.commentCount = (TextView)convertView.findViewById(R.id.comment_count);//评论组件
		
		vh.postItemView.setOnClickListener(postItemListener);
		vh.likeHeartIv.setOnClickListener(likeListener);
		vh.commentCount.setOnClickListener(commentListener);
		vh.delPost.setOnClickListener(delPostListener);
		vh.sharePage.setOnClickListener(sharePageListener);
		
		vh.textContent.setMaxLineCount(3);

		// showDel is read only here, when a row is first created, so changing it later affects
		// only rows inflated afterwards.
		if(showDel)
			vh.delPost.setVisibility(View.VISIBLE);
		else
			vh.delPost.setVisibility(View.INVISIBLE);
		
		
		vh.postImgs = new ArrayList<ImageView>();
		vh.imageRows = new ArrayList<TableRow>();
		for(int i=0;i<6;i++){
			TableRow tr;
			if(i%3==0){
				tr = new TableRow(context);
				vh.imageRows.add(tr);
				vh.imageTable.addView(tr);
			}else
				tr = vh.imageRows.get(i/3);
			ImageView iv = new ImageView(context);
			iv.setPadding(5, 5, 5, 5);
			iv.setOnClickListener(pictureListener);
			vh.postImgs.add(iv); 
			tr.addView(iv);
		}
		return vh;
	}
	@SuppressWarnings("deprecation")
	private void fillVh(ViewHolder vh, Tweet tweet, int position){
		// Runs first so the date block is updated even when the content switch below exits early.
		updatePostCreateTime(tweet.getCreateTime(), vh.day, vh.month);
		
		if(!TextUtils.isEmpty(tweet.getContent())){
			vh.textContent.setTitleList(ParseNewsInfoUtil.parseStr(tweet.getContent()));
			vh.textContent.setOnClickLinkListener(this);
			vh.textContent.setVisibility(View.VISIBLE);
		}else
			vh.textContent.setVisibility(View.GONE);

		// Counts above 9999 are capped in the display as "9999+"; the stored count is unchanged.
		if(tweet.getLikeCount()>9999)
			vh.likeCount.setText("9999+");
		else
			vh.likeCount.setText(""+tweet.getLikeCount());
		if(tweet.amILike())
			vh.likeHeartIv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
		else
			vh.likeHeartIv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notlike));
		// Each clickable child carries the list position so the shared listeners can find the
		// tweet; likeCount's tag is also what the row-level onClick reads.
		vh.postItemView.setTag(position);
		vh.likeHeartIv.setTag(position);
		vh.likeCount.setTag(position);
		
		if(tweet.getCommentCount()>9999)
			vh.commentCount.setText("9999+");
		else
			vh.commentCount.setText(""+tweet.getCommentCount());
		vh.commentCount.setTag(position);
		
		vh.delPost.setTag(position);
		
		// The type selects the media area: 1 hides it, 2 shows image slots and 3 shows the
		// shared-page card.
		switch(tweet.getType()){
		case 0x01://不带额外内容
			vh.mediaContent.setVisibility(View.GONE);
			break;
		case 0x02://增加图片列表
			vh.mediaContent.setVisibility(View.VISIBLE);
			vh.imageTable.setVisibility(View.VISIBLE);
			vh.sharePage.setVisibility(View.GONE);
			
			List<Image> images = tweet.getImageList();
			// A type-2 tweet with no images falls back to the text-only look.
			if(images == null || images.isEmpty()){
				vh.mediaContent.setVisibility(View.GONE);
				break;
			}
			
			// A single image keeps the thumbnail's aspect ratio, with its longer side scaled to
			// imageMaxBorder; the five other slots are removed from layout.
			if(images.size() == 1){
				for(int index = 1; index < vh.postImgs.size(); index++)
					vh.postImgs.get(index).setVisibility(View.GONE);
				ImageView iv = vh.postImgs.get(0);
				Image image = tweet.getImageList().get(0);
				int width = image.getThumbnailWidth();
				int height = image.getThumbnailHeight();
				int imageW, imageH;
				// With imageMaxBorder 588, a 400x300 thumbnail gives 588x441, and a 300x600 one
				// gives 294x588.
				if(((float)width)/height >= 1f){
					imageW = imageMaxBorder;
					imageH = (int)(((float)imageMaxBorder/width) * height); 
				}else{
					imageH = imageMaxBorder;
					imageW = (int)(((float)imageMaxBorder/height) * width);
				}
					
				
				TableRow.LayoutParams lp = new TableRow.LayoutParams(imageW, imageH);
				iv.setLayoutParams(lp);
				// The tag "position|index" is what pictureListener splits to find the tweet and
				// picture.
				iv.setTag(position + "|0");
				if(TextUtils.isEmpty(image.getThumbnailUrl())){
					PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(iv);
					break;
				}
				// When isLoadingPics is false, the original image is shown only if it can be
				// served offline, with the data-saving placeholder otherwise.
				if(Tools.isLoadingPics(context)){
					PicassoTools.getPicasso(context).load(image.getThumbnailUrl())
							.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_default"))
							.into(iv);
				}else{
					PicassoTools.getPicasso(context).load(image.getOriginalUrl())
					.networkPolicy(NetworkPolicy.OFFLINE)
					.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_3g_big"))
					.into(iv);
				}
				break;
			}
			// Two or three images fill the first row. Unused slots in that row become INVISIBLE so
			// they still hold their column width, and the second row's slots are GONE.
			if(images.size() <=3){
				for(int index = 0; index < vh.postImgs.size(); index++){
					if(index < 3){
						if(index < tweet.getImageList().size()){ 
							ImageView iv = vh.postImgs.get(index);
							iv.setVisibility(View.VISIBLE);
							TableRow.LayoutParams lp = new TableRow.LayoutParams(imageWidth, imageWidth);
							iv.setLayoutParams(lp);
							Image image = tweet.getImageList().get(index);
							iv.setTag(position + "|" + index);
							if(Tools.isLoadingPics(context)){
								if(TextUtils.isEmpty(image.getThumbnailUrl())){
									PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(iv);
								}else{
									
									PicassoTools.getPicasso(context).load(image.getThumbnailUrl())
											.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_default"))
											.transform(new CropSquareTransformation())
											.into(iv);
								}
							}else{						
								iv.setImageResource(PluginUtils.convertToHostDrawableId(context, "place_holder_3g"));
							}
						}else{
							vh.postImgs.get(index).setVisibility(View.INVISIBLE);
						}
					}else{
						vh.postImgs.get(index).setVisibility(View.GONE);
					}
				}
				break;
			}
			
			//more than 3
			
			int rowMark = 1; //每行最后一格留空
			// Four or more images use a grid whose last column is left empty. rowMark marks that
			// column: index 2 and index 5 are hidden, and index-rowMark+1 maps slots 0,1,3,4 to
			// images 0,1,2,3. At most four images are shown, and because this branch needs at
			// least four, the lookup stays in range.
			for(int index = 0; index < vh.postImgs.size(); index++){
				ImageView iv = vh.postImgs.get(index);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(imageWidth, imageWidth);
				iv.setLayoutParams(lp);
				if(index == rowMark*IMAGE_NUM_EACH_ROW-1){
					rowMark+=1;
					iv.setVisibility(View.INVISIBLE);
				}else{
					iv.setVisibility(View.VISIBLE);
					Image image = tweet.getImageList().get(index-rowMark+1);
					iv.setTag(position + "|" + (index-rowMark+1));
					// Without picture loading, multi-image slots show only a placeholder;
					// pictureListener loads the real thumbnail when the slot is tapped.
					if(Tools.isLoadingPics(context)){
						if(TextUtils.isEmpty(image.getThumbnailUrl())){
							PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(iv);
						}else{
							
							PicassoTools.getPicasso(context).load(image.getThumbnailUrl())
									.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_default"))
									.transform(new CropSquareTransformation())
									.into(iv);
						}
					}else{						
						iv.setImageResource(PluginUtils.convertToHostDrawableId(context, "place_holder_3g"));
					}
				}
			}
			break;
		case 0x03://增加持久页
			vh.mediaContent.setVisibility(View.VISIBLE);
			vh.imageTable.setVisibility(View.GONE);
			vh.sharePage.setVisibility(View.VISIBLE);
			// A missing share thumbnail falls back to the default placeholder, so a recycled row
			// does not keep an old icon.
			if(!TextUtils.isEmpty(tweet.getSharePage().getThumbnailUrl())){
				PicassoTools.getPicasso(context).load(tweet.getSharePage().getThumbnailUrl())
						.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_default"))
						.into(vh.shareIcon);
			}else{	
				PicassoTools.getPicasso(context).load(PluginUtils.convertToHostDrawableId(context, "place_holder_default")).into(vh.shareIcon);
			}
			vh.shareText.setText(tweet.getSharePage().getText());
			vh.sharePage.setTag(position);
			break;
		default:
			break;
		}
	}
	
	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
	private final View.OnClickListener postItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			Tweet tweet = group.get(position);
			Intent intent = new Intent(context, TweetDetailActivity.class);
			intent.putExtra("tweet_id", tweet.getTweetId());
			context.startActivity(intent);
		}
	};
	
	//点喜欢
	private final View.OnClickListener likeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			Tweet tweet = group.get(position);
    		Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.anim_like_sign);//这个是加1的动画
    		UserInfo ui = CircleConfig.getInstance().getUserInfo();
			// A user id above 0 counts as logged in; otherwise the like is toggled locally only
			// and no request is sent.
			if(ui.getUserId() > 0){//登陆了
				if(isRequestingLikeOrNot){
					AlertMessage.show(context, "请稍候再点");
				}else{
					// The like is applied to the tweet and icon before the server answers;
					// OnRefreshCompleted toggles it back if the result is not 100.
					int isLike = 0;
					if(tweet.amILike()){
						isLike = 0;
						tweet.setLike(isLike);
						tweet.setLikeCount(tweet.getLikeCount()-1);
						((ImageView)v).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notlike));
					}else{
						isLike = 1;
						tweet.setLike(isLike);
						tweet.setLikeCount(tweet.getLikeCount()+1);
						((ImageView)v).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
						if(sdkVersion > 10)
							((ImageView)v).startAnimation(anim1);
					}
					RequestParams rp = new RequestParams();
					rp.put(HttpParams.LIKE.getParam(), isLike);
					rp.put(HttpParams.TWEET_ID.getParam(), tweet.getTweetId());
					rp.put(HttpParams.USER_ID.getParam(), ui.getUserId());
					rp.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
					Map<String, Object> extraParams = new HashMap<String, Object>();
					extraParams.put(HttpParams.TWEET_ID.getParam(), tweet.getTweetId());
					// The tweet id is copied into extraParams because the like response is matched
					// back to its tweet through this map.
					extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_LIKEORNOT);
					pms.likeOrNot(MyPostsAdapter.this,rp,extraParams);
					isRequestingLikeOrNot = true;
				}
			}else{//没有user
				int isLike = 0;
				if(tweet.amILike()){
					isLike = 0;
					tweet.setLike(isLike);
					tweet.setLikeCount(tweet.getLikeCount()-1);
					((ImageView)v).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notlike));
				}else{
					isLike = 1;
					tweet.setLike(isLike);
					tweet.setLikeCount(tweet.getLikeCount()+1);
					((ImageView)v).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
					if(sdkVersion > 10)
						((ImageView)v).startAnimation(anim1);
				}
			}
			refresh();
		}
	};

	//点评论
	private final View.OnClickListener commentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			Tweet tweet = group.get(position);
    		Intent intent = new Intent(context, TweetDetailActivity.class);
    		intent.putExtra("tweet_id", tweet.getTweetId());
    		// With no comments, the detail screen is asked to open the keyboard; otherwise it is
    		// asked to scroll, through the boolean extras read by TweetDetailActivity.
    		if(tweet.getCommentCount() == 0)
    			intent.putExtra("pull_keyboard", true);
    		else
    			intent.putExtra("scroll_top", true);
    		context.startActivity(intent);
		}
	};
	
	private final View.OnClickListener pictureListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// The tag is "position|index", set in fillVh; the pipe is escaped because split takes
			// a regular expression.
			String temp = (String)v.getTag();
			if(TextUtils.isEmpty(temp))return;
			String[] ii = temp.split("\\|");
			Tweet tweet = group.get(Integer.valueOf(ii[0]));
			int picIndex = Integer.valueOf(ii[1]);
			
			// In data-saving mode, a tap first loads the real thumbnail into the tapped view,
			// cropped square for multi-image posts, and then opens the viewer.
			if(!Tools.isLoadingPics(context) && !TextUtils.isEmpty(tweet.getImageList().get(picIndex).getThumbnailUrl())){
				if(tweet.getImageList().size() > 1){
					PicassoTools.getPicasso(context).load(tweet.getImageList().get(picIndex).getThumbnailUrl())
							.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_3g"))
							.transform(new CropSquareTransformation())
							.into((ImageView)v);
				}else{
					PicassoTools.getPicasso(context).load(tweet.getImageList().get(picIndex).getThumbnailUrl())
							.placeholder(PluginUtils.convertToHostDrawableId(context, "place_holder_3g"))
							.into((ImageView)v);
				}
			}
			Intent intent = new Intent(context, PostImagesViewActivity.class);
			
			// The whole tweet is passed as JSON, together with the index of the tapped picture.
			intent.putExtra("post", JsonUtil.getInstance().serialize(tweet));
			intent.putExtra("pic_index", picIndex);
			context.startActivity(intent);
		}
	};
	
	private final View.OnClickListener delPostListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			// This stores the list position and the tweet itself. The shared dialog reads the
			// stored tweet only when the user confirms.
			delPostId = position;
			delPostTweet = group.get(position);
			onCreateDialog(DIALOG_DEL_POST).show();
		}
	};
	
	private final View.OnClickListener sharePageListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			Tweet t = group.get(position);
			BundleContextFactory.getInstance().openUri(t.getSharePage().getUrl(), null);
		}
	};
	
	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		Map<String,Object> params = commonResponse.getExtraParams();
		int requestId = (Integer)params.get(HttpParams.REQUEST_ID.getParam());
		switch(requestId){
		case REQUEST_ID_DEL_POST:
			DeletePostJson dp = (DeletePostJson)commonResponse.getResponseJson();
			switch(dp.getResult()){
			// -1000 shows the network hint, leaves the inner switch and then also shows the result
			// description below.
			case -1000:
				AlertMessage.show(context, R.string.network_error_hint2);
				break;
			default:break;
			// On success, only the first tweet whose id matches the returned one is removed; the
			// loop exits at once, so removing during iteration goes no further.
			case 100:
				int postId = dp.getTweetId();
				for(Tweet tweet : group){
					if(postId == tweet.getTweetId()){
						group.remove(tweet);
						break;
					}
				}
				AlertMessage.show(context, dp.getResultDesc());
				this.refresh();
				return;
			}
			AlertMessage.show(context, dp.getResultDesc());
			break;
			
		case REQUEST_ID_LIKEORNOT:
			BaseModelJson like = (BaseModelJson)commonResponse.getResponseJson();
			// -1000 shows the network hint and then continues into default. For any result other
			// than 100, the tweet's like change is reverted, with its count.
			// isRequestingLikeOrNot is cleared for every like response.
			switch(like.getResult()){
			case -1000:
				AlertMessage.show(context, R.string.network_error_hint2);
			default:
				Map<String,Object> extra = commonResponse.getExtraParams();
				int likePostId = (Integer)extra.get(HttpParams.TWEET_ID.getParam());
				for(Tweet tweet : group){
					if(likePostId == tweet.getTweetId()){
						int isLike = 0;
						if(tweet.amILike()){
							tweet.setLike(isLike);
							tweet.setLikeCount(tweet.getLikeCount()-1);
						}else{
							isLike = 1;
							tweet.setLike(isLike);
							tweet.setLikeCount(tweet.getLikeCount()+1);
						}
						break;
					}
				}
				MyPostsAdapter.this.refresh();
				break; 
			case 100:
			}
			isRequestingLikeOrNot = false;
			break;
		}
		
		//判断是否是未登录错误，是的话就自动登录
		if((commonResponse.getResponseJson().getResult() == 203 || commonResponse.getResponseJson().getResult() == 204)){
    			AlertMessage.show(context, commonResponse.getResponseJson().getResultDesc());
	    		UserInfoService uis = BundleContextFactory.getInstance().getUserInfoService();
	    		if(uis != null)
	    			uis.autoLogin();
	    		return;
		}  
	}
	
	private CustomAlertDialog delPostDialog;
	/**
	 * The delete dialog is created once and reused, so its confirm handler must read delPostTweet
	 * at click time rather than capture a tweet.
	 */
	private Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DIALOG_DEL_POST:
			if(delPostDialog == null){
				delPostDialog = new CustomAlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(context.getString(R.string.del_post_hint))
				.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						int userId = delPostTweet.getUserId();
						int postId = delPostTweet.getTweetId();
						// The request uses the post owner's id from the tweet but the token of the
						// current user from CircleConfig; an owner id of 0 or below sends nothing.
						if(userId>0){
							RequestParams rp = new RequestParams();
							rp.put(HttpParams.TWEET_ID.getParam(), postId);
							rp.put(HttpParams.USER_ID.getParam(), userId);
							rp.put(HttpParams.USER_TOKEN.getParam(), CircleConfig.getInstance().getUserInfo().getUserToken());
							Map<String, Object> extraParams = new HashMap<String, Object>();
							// No tweet id goes into extraParams; the delete response carries its
							// own id, which OnRefreshCompleted uses to find the tweet to remove.
							extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_DEL_POST);
							pms.delPost(MyPostsAdapter.this, rp, extraParams);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							delPostDialog.dismiss();
						}
				})
				.create();
			}
			dialog = delPostDialog;
			break;
		}
		return dialog;
	}

	/**
	 * 更新圈子日期时间.
	 */
	private void updatePostCreateTime(String time, TextView day, TextView month) {
		try {
			// Today and yesterday show a word in the day field and hide the month. Any other date
			// reads characters 5–6 as the month and 8–9 as the day, so the string must be laid out
			// year-month-day, for example "YYYY-MM-DD". A parse failure hides both fields.
			Date date = Tools.SDF_DD.parse(time);
			day.setVisibility(View.VISIBLE);
			if (Tools.isToday(date)) { 
				day.setText(context.getString(R.string.today));
				month.setVisibility(View.INVISIBLE);
				return;
				
			}						
			if (Tools.isYesterday(date)) {
				day.setText(context.getString(R.string.yesterday));
				month.setVisibility(View.INVISIBLE);				
				return;
			}
			//设置按照月显示
			month.setVisibility(View.VISIBLE);
			day.setText(time.substring(8, 10));
			month.setText(time.substring(5, 7) + context.getString(R.string.month));
			
			
		} catch (ParseException e) {
			e.printStackTrace();
			day.setVisibility(View.INVISIBLE);
			month.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The row's tag holds the ViewHolder, not the position, so the position is taken from
		// likeCount's tag, which fillVh refreshes on every bind.
		ViewHolder vh = (ViewHolder)v.getTag();
		int position = (Integer)vh.likeCount.getTag();
		Tweet tweet = this.getItem(position);
		if(tweet != null){
			Intent intent = new Intent(context, TweetDetailActivity.class);
			intent.putExtra("tweet_id", tweet.getTweetId());
			context.startActivity(intent);
		}
	}
	
	@Override
	public void onClick(LinkInfo linkInfo) {
		// Links found in the post text by ParseNewsInfoUtil open through the host's URI handler.
		BundleContextFactory.getInstance().openUri(linkInfo.getUrl(), null);
	}
	
	
	
	/**
	 * Caches one row's child views. postImgs always holds six slots and imageRows holds the two
	 * rows built in initVh.
	 */
	private static class ViewHolder{
		View postItemView;
		TextView month; //月
		TextView day;   //日
		IntroView textContent;//文本
		LinearLayout mediaContent;//媒体
		LinearLayout sharePage;//分享组件
		ImageView shareIcon;
		TextView shareText;
		List<TableRow> imageRows;
		TableLayout imageTable;
		
		List<ImageView> postImgs;
		ImageView likeHeartIv;//显示图标
		TextView likeCount;//喜欢组件
		TextView commentCount;
		ImageView delPost;
	}
}
