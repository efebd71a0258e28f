/*
 * Shares text, local images and web links to WeChat through an IWXAPI created once per instance
 * with the app id in weixinId. Each share builds a WXMediaMessage around a media object and wraps
 * it in a SendMessageToWX.Req with a transaction id and a scene. It then sends the request and
 * returns the transaction, or null when nothing was sent. Image files are decoded by loadPicture
 * with inSampleSize 3 before a thumbnail is taken from them.
 */
package cn.branotia.community.utils.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.branotia.base.util.Tools;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WeixinShareTool {

	/**
	 * Thumbnail height in pixels for shareImage; the width follows the decoded image's aspect
	 * ratio.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * weixinId is read only in the constructor, so changing it affects only instances created
	 * afterwards.
	 */
	public static String weixinId = "YOUR_WEIXIN_APP_ID";

	private  IWXAPI wxApi = null;

	public WeixinShareTool(Context context) {
		wxApi = WXAPIFactory.createWXAPI(context, weixinId, true);
	}

	public IWXAPI getWXAPI() {
		return wxApi;
	}

	/**
	 * 发送纯文字串给微信
	 *
	 * @return 本次请求的transaction,text为空时返回null
	 */
	public String  shareText(String text, boolean bTimelineCb, String sdkSerial) {
		String what = null;

		// Null or empty text sends nothing, and the method returns null.
		if (!Tools.isEmpty(text)) {
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// The text is also used as the message description.
			msg.description = text;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			// A null sdkSerial is replaced by the current time in milliseconds. That returned id
			// is how a caller can match the request to a later response.
			if (sdkSerial == null) {
				req.transaction = String.valueOf(System.currentTimeMillis());
			} else {
				req.transaction = sdkSerial;
			}
			// true posts to the timeline (朋友圈), false to a chat session.
			req.scene =
					bTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
			// Unlike the other share methods, this one returns the transaction whatever sendReq
			// reports.
			what = req.transaction;
		}
		return what;
	}


	/**
	 * Shares a local image by its path. It returns null for an empty path or when sendReq returns
	 * false.
	 */
	public String shareImage(String picFile, String title, String desc, boolean bTimelineCb,
                                               String sdkSerial) {
		String what = null;
		if (TextUtils.isEmpty(picFile)) {
			return what;
		}
		WXMediaMessage msg = new WXMediaMessage();

		msg.title = title;
		msg.description = desc;

		WXImageObject imgObj = new WXImageObject();
		imgObj.imagePath = picFile;
		msg.mediaObject = imgObj;

		// If decoding fails, the message is sent without thumbData.
		Bitmap bmp = loadPicture(picFile);
		if (bmp != null) {
			// Example: a bitmap decoded as 300x200 gives f = 150*300/200 = 225, so the thumbnail
			// is 225x150.
			float f = (float) THUMB_SIZE * bmp.getWidth() / bmp.getHeight();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, (int) f, THUMB_SIZE, true);
			msg.thumbData = Tools.bmpToByteArray(thumbBmp, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;

		if (sdkSerial == null) {
			req.transaction = String.valueOf(System.currentTimeMillis());
		} else {
			req.transaction = sdkSerial;
		}
		req.scene =
				bTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		boolean ret = wxApi.sendReq(req);
		if (ret) {
			what = req.transaction;
		}

		return what;

	}


	/**
	 * 分享图片给微信,delPic未使用
	 *
	 * @return 发送成功时返回本次请求的transaction,否则返回null
	 */
	public String shareImage(String picFile, String title, String desc, boolean bTimelineCb,
                                               String sdkSerial,boolean delPic) {
		String what = null;
		// delPic is not passed on, so the image file is never deleted here.
		what = shareImage(picFile,title,desc,bTimelineCb,sdkSerial);
		return what;
	}

	/**
	 * 将一个文章的分享连接分享给微信
	 * @param url 原文的url
	 * @param webImage 缩略图文件路径
	 * @param title 标题
	 * @param desc 内容
	 * @param isTimelineCb true 分享到朋友圈，false:分享到会话
	 * @param sdkSerial 请求的transaction,为null时使用当前时间
	 * @param delPic 图片加载成功后是否删除图片文件
	 * @return 发送成功时返回本次请求的transaction,否则返回null
	 */
	public String shareURL(String url,String webImage, String title, String desc,boolean isTimelineCb,String sdkSerial, boolean delPic) {
		String what = null;
		Bitmap bmp = loadPicture(webImage);
		// The file is deleted only after a successful decode, because the bitmap already holds the
		// pixels. A failed decode keeps the file and sends no thumbnail.
		if (bmp != null && delPic) {
			File picAsFile = new File(webImage);
			picAsFile.delete();
		}
		what = shareURL(url,bmp,title,desc,isTimelineCb,sdkSerial);
		// The bitmap is recycled only after the send, since shareURL has already turned it into
		// thumbData bytes.
		if (bmp != null) {
			bmp.recycle();
		}
		return what;
	}

	/**
	 * 将一个文章的分享连接分享给微信
	 * @param url 原文的url
	 * @param thumbsBmp 缩略图
	 * @param title 标题
	 * @param desc 内容
	 * @param isTimelineCb true 分享到朋友圈，false:分享到会话
	 * @param sdkSerial 请求的transaction,为null时使用当前时间
	 * @return 发送成功时返回本次请求的transaction,否则返回null
	 */
	public String shareURL(String url,Bitmap thumbsBmp, String title, String desc,boolean isTimelineCb,String sdkSerial) {

		String what = null;
		WXWebpageObject wpo = new WXWebpageObject();
		wpo.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(wpo);

		msg.title = title;
		msg.description = desc;

		// The bitmap is used at its own size here; unlike shareImage, no thumbnail is scaled.
		if (thumbsBmp != null) {
			msg.thumbData = Tools.bmpToByteArray(thumbsBmp, false);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		if (sdkSerial == null) {
			req.transaction = String.valueOf(System.currentTimeMillis());
		} else {
			req.transaction = sdkSerial;
		}
		req.message = msg;
		/**
		 * WXSceneTimeline 到朋友圈
		 * WXSceneSession 到会话
		 *
		 */
		req.scene =
				isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// The transaction is returned only when sendReq reports success.
		boolean ret = wxApi.sendReq(req);
		if (ret) {
			what = req.transaction;
		} else {
			what = null;
		}

		return what;

	}

	/**
	 * 装载一个图片
	 *
	 * @param filePath
	 */
	private Bitmap loadPicture(String filePath) {
		android.graphics.BitmapFactory.Options opt = new android.graphics.BitmapFactory.Options();
		// inJustDecodeBounds false makes the decoder load pixels rather than only read the image
		// size.
		opt.inJustDecodeBounds = false;
		/**
		 * inSampleSize的意思，如果是1 就显示原图片比较大，
		 * 如果是2 就显示原来的50%大小了如果是3 就是显示原来的33% 大小了
		 */
		opt.inSampleSize = 3;
		// decodeFile returns null when the file cannot be read or decoded, and each caller checks
		// for that null.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
		return bitmap;
	}
}
