/*
 * Shares content to a community circle through a chain of dialogs, each step started from the
 * callback of the one before. share asks the server for recommended boards and shows a chooser.
 * Sending from the chooser opens a link-share or an image-share editor, which posts through
 * SendTweetService; on success a confirmation dialog offers to open the board. The instance fields
 * carry state between steps: board is picked in the chooser and read when building and confirming
 * the post, and params/extraParams are built just before sendPost reads them. Each editor
 * registers a broadcast receiver that inserts chosen @ users into inputView, and unregisters it
 * when the editor is dismissed.
 */
package cn.branotia.plugin.community.serviceImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Board;
import cn.branotia.community.model.BoardCheck;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.ShareBoardListJson;
import cn.branotia.community.service.BoardsManageService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.SendTweetService;
import cn.branotia.community.ui.activities.ChooseFollowedActivity;
import cn.branotia.community.ui.adapter.ChooseCircleAdapter;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.plugin.community.R;
import cn.branotia.plugin.community.share.ShareUtils;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleShareServiceImpl implements CircleShareService {

	/**
	 * Upper bound on post text length, compared against trimmed text; the toast messages quote the
	 * same 1000 limit.
	 */
	private static int MAX_INPUT_TEXT_LEN = 1000;

	private ImageView atImg;

	/**
	 * Board the post goes to: set to the first board when the chooser is filled and replaced on
	 * row click; later read by createRequestParams, sendPost and showDialogToCircle.
	 */
	private Board board;

	/**
	 * Only one receiver is held at a time; each editor dialog creates and registers a new one, and
	 * its dismiss listener unregisters it.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Text field of the editor dialog currently open; the receiver writes @ tags into it and the
	 * send buttons read it.
	 */
	private EditText inputView;

	/**
	 * Rebuilt by createRequestParams on every send and passed by sendPost to SendTweetService.
	 */
	RequestParams params;

	/**
	 * Values sent alongside params that come back on the response; sendPost adds INPUT_TEXT so the
	 * success path can read the sent text.
	 */
	Map<String, Object> extraParams;

	private ChooseCircleAdapter boardListAdapter;

	private ListView boardsList;
	
	private ShareResultListener listener;

	@Override
	public void share(Activity activity, ShareData shareData,ShareResultListener listener) {
		this.listener = listener;
		getRecommendBoards(shareData, activity);
	}

	/**
	 * Board must already be chosen. Post type is 2 for image shares (type 1) and 3 for anything
	 * else, e.g. a link share of type 0 sends 3; user id and token are read from CircleConfig at
	 * send time.
	 */
	private void createRequestParams(ShareData data) {
		params = new RequestParams();
		extraParams = new HashMap<String, Object>();
		params.put(SendTweetService.BOARDID_PARAM, board.getBoardId());
		params.put(SendTweetService.POST_TYPE_PARAM, data.getType() == 1 ? 2 : 3);
		params.put(SendTweetService.CATEGORY_PARAM, data.getCategory());
		params.put(SendTweetService.USERID_PARAM, CircleConfig.getInstance()
				.getUserInfo().getUserId());
		params.put(HttpParams.USER_TOKEN.getParam(), CircleConfig.getInstance()
				.getUserInfo().getUserToken());
		params.put(SendTweetService.TEXT_PARAM, data.getContent());
		// An image share passes its local file as a one-element path list in extraParams; a link
		// share sends the logo URL as both image URL and page image URL, plus the link and its
		// description.
		if (data.getType() == 1) {// image
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(data.getPath());
			extraParams.put(SendTweetService.IMAGE_PATHS, paths);
		} else if (data.getType() == 0) { // html
			params.put(SendTweetService.IMAGE_URL_PARAM, data.getLogoUrl());
			params.put(SendTweetService.POST_SHARE_PAGE_IMAGE_URL_PARAM,
					data.getLogoUrl());
			params.put(SendTweetService.POST_SHARE_PAGE_URL_PARAM,
					data.getLinkUrl());
			params.put(SendTweetService.POST_SHARE_PAGE_TEXT_PARAM,
					data.getLinkDesc());
		}
	}

	/**
	 * Inflates through an inflater cloned onto the bundle context so the plugin's layout and
	 * animation resolve, while the dialog itself belongs to the activity. It is not cancelable, so
	 * every caller must dismiss it.
	 */
	public Dialog createProgressDialog(Context activity, String mess) {
		Context bundleContext = BundleContextFactory.getInstance().getContext();
		View view = LayoutInflater.from(activity).cloneInContext(bundleContext)
				.inflate(R.layout.dialog_loading, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setCancelable(false);

		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);// 提示文字

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				bundleContext, R.anim.loading_anim_circle);
		tipTextView.setText(mess);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		return dialog;
	}

	/**
	 * Fills the board chooser with the server's list and preselects the first entry; Send routes
	 * to the editor that matches shareData's type.
	 */
	private void showPicBoardDialog(final Activity activity,
			final ShareData shareData,final ShareResultListener listener ,String logoUrl, List<Board> boards) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		Context bundleContext = BundleContextFactory.getInstance().getContext();
		View view = LayoutInflater.from(activity).cloneInContext(bundleContext)
				.inflate(R.layout.choose_circle_dialog, null);

		boardsList = (ListView) view.findViewById(R.id.circle_list);
		boardListAdapter = new ChooseCircleAdapter(activity);
		boardsList.setAdapter(boardListAdapter);
		// Single choice: the clicked row is checked, every other row unchecked, and board follows
		// the click.
		boardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<BoardCheck> boards = boardListAdapter.getGroup();

				for (int i = 0; i < boards.size(); i++) {
					if (i == position) {
						boards.get(i).setChecked(true);
						board = boards.get(i).getBoard();
					}
					else {
						boards.get(i).setChecked(false);
					}
				}
				boardListAdapter.refresh();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});

		view.findViewById(R.id.send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// board stays null only if no board was ever chosen, e.g. an empty list on
						// the first share.
						if (board == null) {
							return;
						}
						// Type 0 opens the link-share editor, type 1 the image editor; any other
						// type only dismisses the chooser.
						switch (shareData.getType()) {
						case 0:
							shareOrderToFollow(activity, shareData,listener);
							break;
						case 1:
							shareOrder(activity, shareData,listener);
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		// 点击空白处需要关闭Activity
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Cancelling the chooser ends the hosting activity, as the comment above says.
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});

		// A failure to show is swallowed, so the flow quietly stops there.
		try {
			dialog.show();
		} catch (Exception e) {
			// 显示失败时忽略
		}

		// The list is filled after the dialog is shown; with an empty list no row is checked and
		// board keeps its previous value.
		List<BoardCheck> boardsCheck = new ArrayList<BoardCheck>();
		for (int i = 0; i < boards.size(); i++) {
			BoardCheck boardCheck = new BoardCheck();
			boardCheck.setBoard(boards.get(i));
			if (i == 0) {
				board = boards.get(i);
				boardCheck.setChecked(true);
			}
			boardsCheck.add(boardCheck);
		}
		// The logo URL from the board response is stored on shareData so the link-share editor can
		// show it.
		shareData.setLogoUrl(logoUrl);
		boardListAdapter.setGroup(boardsCheck);
		boardListAdapter.refresh();

	}

	/**
	 * Requests the board list behind a progress dialog; the response decides whether the chooser
	 * appears.
	 */
	private void getRecommendBoards(final ShareData shareData,
			final Activity context) {
		final Dialog pdialog = createProgressDialog(context, "正在请求...");
		pdialog.show();
		RequestParams params = new RequestParams();

		// partnerId is sent only when shareData's own class declares a field with exactly this
		// name; getDeclaredFields does not list inherited fields.
		String fieldname = HttpParams.PARTNERID.getParam();
		Field[] fields = shareData.getClass().getDeclaredFields();
		boolean b = false;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(fieldname)) {
				b = true;
				break;
			}
		}
		if (b) {
			params.put(HttpParams.PARTNERID.getParam(),
					shareData.getPartnerId());
		}
		params.put(HttpParams.FOLLOW_TYPE.getParam(),
				shareData.getShareOrderType());
		new BoardsManageService().requestShareBoardsList(
				new RequestDoneListener() {
					@Override
					public void OnRefreshCompleted(CommonResponse response) {
						// The progress dialog is dismissed first, whatever the result.
						pdialog.dismiss();
						ShareBoardListJson j = (ShareBoardListJson) response
								.getResponseJson();
						// 100 opens the chooser, but only with a non-null list; 203 and 204 call
						// autoLogin; -1000 and every other code show the busy toast.
						switch (j.getResult()) {
						case 100:
							List<Board> boardList = j.getBoards();

							if (boardList != null) {
								showPicBoardDialog(context, shareData,listener,
										j.getLogoUrl(), boardList);
							}

							break;
						case -1000:
							Toast.makeText(context, "亲，网络正忙，请您稍后再试",
									Toast.LENGTH_SHORT).show();
							break;

						case 203:
						case 204:
							BundleContextFactory.getInstance().autoLogin();
							break;

						default:
							Toast.makeText(context, "亲，网络正忙，请您稍后再试",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}, params);
	}

	/**
	 * Editor for link shares: shows the logo and description, takes text and @ mentions, then
	 * posts.
	 */
	private void shareOrderToFollow(final Activity activity,
			final ShareData shareData, final ShareResultListener listener) {
		// Registered before the dialog exists and unregistered by the dismiss listener below.
		regisiterReceiver(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		Context bundleContext = BundleContextFactory.getInstance().getContext();
		View view = LayoutInflater.from(activity).cloneInContext(bundleContext)
				.inflate(R.layout.circle_share_order_to_follow, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView shareDescTv = (TextView) view.findViewById(R.id.share_desc_tv);
		// The logo is loaded only when a URL is present; otherwise the image view stays as the
		// layout defines it.
		if (!TextUtils.isEmpty(shareData.getLogoUrl())) {
			PicassoTools.getPicasso(activity).load(shareData.getLogoUrl())
					.placeholder(R.drawable.prize).into(imageView);
		}
		if (!TextUtils.isEmpty(shareData.getLinkDesc())) {
			shareDescTv.setText(shareData.getLinkDesc());
		}
		inputView = (EditText) view.findViewById(R.id.text);
		atImg = (ImageView) view.findViewById(R.id.at_img);
		atImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user id of zero or less counts as not logged in, so login is started instead
				// of the picker.
				if (CircleConfig.getInstance().getUserInfo().getUserId() <= 0) {
					// 未登录用户登录, 当前立即登录
					BundleContextFactory.getInstance().autoLogin();
					return;
				}
				showChooseFollowed();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		// Outside taps and Back cannot close it, so only the Cancel button cancels; cancelling
		// also dismisses, which unregisters the receiver, and the cancel listener finishes the
		// activity.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(listener != null){
							listener.onCancel();
						}
						dialog.cancel();
					}
				});

		view.findViewById(R.id.send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Empty input falls back to shareData's default content, then to a fixed
						// text.
						String content = inputView.getText().toString().trim();
						if (TextUtils.isEmpty(content)) {
							if (!TextUtils.isEmpty(shareData.getDefaultContent())) {
								content = shareData.getDefaultContent();
							} else {
								content = "有态度晒单";
							}
						}
						shareData.setContent(content);
						// setContent must come first because createRequestParams reads the
						// content.
						createRequestParams(shareData);
						sendPost(activity,shareData,dialog,listener);
					}
				});

		// 取消时关闭Activity
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisiterReceiver(activity);
			}
		});

		try {
			dialog.show();
		} catch (Exception e) {
			// 显示失败时忽略
		}

	}
	/**
	 * Sends the prepared params. On success it stores recent @ users from the echoed text,
	 * dismisses the editor (unregistering its receiver), notifies the listener and shows the
	 * confirmation. On failure the editor stays open so the user can send again.
	 */
	private void sendPost(final Activity activity,final ShareData shareData,final AlertDialog dialog,final ShareResultListener listener) {
		extraParams.put(SendTweetService.INPUT_TEXT, shareData.getContent());
		final Dialog pDialog = createProgressDialog(activity, "正在发送");
		pDialog.show();
		new SendTweetService().sendPostRequest(new RequestDoneListener() {
			@Override
			public void OnRefreshCompleted(CommonResponse response) {
				pDialog.dismiss();
				if (response.isSuccessed()) {
					String sendValue = (String)response.getExtraParams().get(SendTweetService.INPUT_TEXT);
					if(!TextUtils.isEmpty(sendValue)){
						ParseNewsInfoUtil.saveRecentAtUsers(activity, sendValue);
					}
					dialog.dismiss();
					if(listener != null){
						listener.onSucceess();
					}
					// Uses the board field chosen earlier, which must still be set here.
					showDialogToCircle(activity,board.getBoardId());
				}
				else {
					if(listener != null){
						listener.onFailure();
					}
				}
			}
		}, params, extraParams);

	}
	

	/**
	 * Turns each user chosen in the followed picker into a coloured @ tag in inputView.
	 */
	private void regisiterReceiver(final Activity activity) {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast is ignored until an editor has set inputView.
				if (inputView == null) {
					return;
				}
				if (intent.getAction().equals(
						IntentUtils.INTENT_ACTION_CHOOSE_FOLLOWED)) {
					ArrayList<NameListItem> nameLists = intent
							.getParcelableArrayListExtra("choosen_users");
					if (nameLists != null && !nameLists.isEmpty()) {
						for (NameListItem nameItem : nameLists) {
							String tag = ParseNewsInfoUtil
									.generateUserTag(nameItem.getFollowing()
											.getUserId(), "@"
											+ nameItem.getFollowing()
													.getNickName());
							// Checked per user: with 995 characters typed and a 10-character tag,
							// 1005 exceeds 1000, so a toast is shown and processing stops, keeping
							// the tags already added.
							if (tag.length()
									+ inputView.getText().toString().trim()
											.length() > MAX_INPUT_TEXT_LEN) {
								Toast.makeText(context, "发帖内容要在1000字以内...",
										Toast.LENGTH_SHORT).show();
								return;
							}
							ParseNewsInfoUtil
									.setForegroundColorSpan(
											context,
											inputView, nameItem
													.getFollowing()
													.getNickName(), tag);
						}
					} else {
						return;
					}
				}
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(
				IntentUtils.INTENT_ACTION_CHOOSE_FOLLOWED));
	}

	private void unregisiterReceiver(Activity activity) {
		// Must pair with one earlier registration of the same receiver instance.
		activity.unregisterReceiver(receiver);
	}

	/**
	 * The chosen users come back as the INTENT_ACTION_CHOOSE_FOLLOWED broadcast caught by the
	 * receiver.
	 */
	private void showChooseFollowed() {
		Intent intent = new Intent();
		BundleContextFactory.getInstance().startActivity(intent,
				ChooseFollowedActivity.class);
	}

	/**
	 * Editor for image shares: shows a thumbnail of the local file, takes text and @ mentions,
	 * then posts.
	 */
	private void shareOrder(final Activity activity,
			final ShareData shareData, final ShareResultListener listener) {

		regisiterReceiver(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		Context bundleContext = BundleContextFactory.getInstance().getContext();
		View view = LayoutInflater.from(activity).cloneInContext(bundleContext)
				.inflate(R.layout.circle_dialog_share_order, null);

		inputView = (EditText) view.findViewById(R.id.text);
		atImg = (ImageView) view.findViewById(R.id.at_img);
		atImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CircleConfig.getInstance().getUserInfo().getUserId() <= 0) {
					// 未登录用户登录, 当前立即登录
					BundleContextFactory.getInstance().autoLogin();
					return;
				}
				showChooseFollowed();
			}
		});
		ImageView imageView = (ImageView) view.findViewById(R.id.image);

		// decode the image file scaled down to about 60dp
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, so ShareUtils can pick a sample size before
		// the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shareData.getPath(), options);

		float density = activity.getResources().getDisplayMetrics().density;
		// 60 dp converted to pixels and rounded; at density 3.0 that is 180.5, cast to 180.
		int desirePx = (int) (60 * density + 0.5f);

		options.inSampleSize = ShareUtils.calculateInSampleSize(options,
				desirePx);

		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(shareData.getPath(), options);

		imageView.setImageBitmap(bitmap);

		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(listener != null){
							listener.onCancel();
						}
						dialog.cancel();
					}
				});

		view.findViewById(R.id.send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = inputView.getText().toString().trim();
						// Unlike the link editor, there is no default content; empty input becomes
						// the fixed text.
						if (TextUtils.isEmpty(content)) {
							content = "有态度晒单";
						}
						// Text over the limit only shows a toast, and the dialog stays open for
						// editing.
						if(content.length() > MAX_INPUT_TEXT_LEN){
							Toast.makeText(activity, "发帖内容要在1000字以内...", Toast.LENGTH_SHORT).show();
						}
						else{
							shareData.setContent(content);
							createRequestParams(shareData);

							sendPost(activity,shareData,dialog,listener);
						}
						
					}
				});

		// 取消时关闭Activity
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisiterReceiver(activity);
			}
		});

		try {
			dialog.show();
		} catch (Exception e) {
			// 显示失败时忽略
		}
	}

	/**
	 * Confirms the share and offers to open the board's tweet list; dismissing it by any button
	 * finishes the activity.
	 */
	private void showDialogToCircle(final Activity activity,final int circleId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		Context bundleContext = BundleContextFactory.getInstance().getContext();
		View view = LayoutInflater.from(activity).cloneInContext(bundleContext)
				.inflate(R.layout.circle_dialog_succeed, null);

		TextView textView = (TextView) view.findViewById(R.id.text);
		String name = board.getBoardName();
		// Shows the board name in the message when there is one.
		if (TextUtils.isEmpty(name)) {
			textView.setText("已成功分享到圈子");
		} else {
			textView.setText("已成功分享到  圈子－" + name);
		}

		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.view).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// Opens the tweet list of the board that was shared to, keyed by circleId.
						BundleContextFactory.getInstance().openUri(
								"lanchou://tweetList?boardId="+circleId, null);
					}
				});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.finish();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		try {
			dialog.show();
		} catch (Exception e) {
			// 显示失败时忽略
		}
	}
}
