/*
 * Shows the original-size images of one tweet, passed in as JSON, in a full-screen pager that
 * opens at a given index and lets the user save the image on screen. onCreate builds the URL list.
 * The page listener keeps picIndex and the "n/total" label in step with the pager. The download
 * button fetches picIndex's image through ImageManager, writes it as JPEG and asks the media
 * scanner to index it, and tapping an image closes the screen.
 */
package cn.branotia.community.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.image.ImageManager;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.Tools;
import cn.branotia.community.model.Image;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.ui.widget.touchview.GalleryViewPager;
import cn.branotia.community.ui.widget.touchview.UrlPagerAdapter;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.plugin.community.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostImagesViewActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String DATA_PIC_INDEX = "pic_index";
	public static final String DATA_POST = "post";

	private Tweet tweet;

	private GalleryViewPager pager;
	private ImageView mImgDown;
	private TextView mTvIndex;
	/**
	 * A position in urls, which skips images without an original URL, so it counts only the shown
	 * pages.
	 */
	private int picIndex = 0;
	/**
	 * True while a download is in flight; it blocks a second tap until the image callback clears
	 * it.
	 */
	private boolean isSaveBitmap;
	List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base activity sees the title option when it builds its
		// layout.
		this.titleOption = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_image_view_activity);

		this.pager = (GalleryViewPager) this.findViewById(R.id.viewpager);
		this.mTvIndex = (TextView) this.findViewById(R.id.tv_index);
		this.mImgDown = (ImageView) this.findViewById(R.id.img_download);
		this.mImgDown.setOnClickListener(this);
		picIndex = getIntent().getIntExtra(DATA_PIC_INDEX, 0);
		String tweetContent = getIntent().getStringExtra(DATA_POST);
		if (!TextUtils.isEmpty(tweetContent)) {
			tweet = JsonUtil.getInstance()
					.deserialize(tweetContent, Tweet.class);
		} else {
			AlertMessage.show(this, getString(R.string.pic_list_null));
			finish();
			return;
		}
		urls = new ArrayList<String>();
		// Images with an empty original URL are dropped, so pager positions may differ from
		// positions in the tweet's image list.
		for (Image image : tweet.getImageList()) {
			if (!TextUtils.isEmpty(image.getOriginalUrl())) {
				urls.add(image.getOriginalUrl());
			}
		}
		// 数据为空，退出
		if (urls.isEmpty()) {
			AlertMessage.show(this, getString(R.string.pic_list_null));
			finish();
			return;
		}

		this.mTvIndex.setVisibility(View.VISIBLE);
		this.mImgDown.setVisibility(View.VISIBLE);
		// The label is 1-based: picIndex 2 with 5 URLs shows "3/5".
		this.mTvIndex.setText((picIndex + 1) + "/" + urls.size());
		UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(this, urls);

		this.pager.setAdapter(urlPagerAdapter);
		this.pager.setCurrentItem(picIndex);
		urlPagerAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PostImagesViewActivity.this.finish();
			}
		});

		pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_download) {
			// picIndex comes from the intent and the pager, and it must be within urls for get to
			// succeed.
			if (urls != null && !Tools.isEmpty(urls.get(picIndex).trim())) {
				if (this.isSaveBitmap) {
					AlertMessage.show(PostImagesViewActivity.this,
							getString(R.string.down_pic_ing));
				} else {
					if (!this.isSaveBitmap) {
						this.isSaveBitmap = true;
						final String imageUrl = urls.get(picIndex);
						ImageManager.getImage(imageUrl,
								new ImageManager.RequestImageListener() {

							@Override
							public void onRecievedImage(Bitmap bitmap) {

								if (bitmap == null || bitmap.isRecycled()) {
									AlertMessage
									.show(PostImagesViewActivity.this,
											PostImagesViewActivity.this
											.getString(R.string.down_pic_not_find));
								} else {
									// The file name is whatever follows the last slash in the URL;
									// for example, ".../img/abc.jpg" is saved as "abc.jpg", and an
									// existing file of that name is overwritten.
									String fileName = imageUrl
											.substring(imageUrl
													.lastIndexOf("/") + 1);

									saveMyBitmap(fileName, bitmap);
								}
								// Cleared on both the failure and the success branch, so a later
								// tap can download again.
								PostImagesViewActivity.this.isSaveBitmap = false;
							}

							@Override
							public void onProgress(int percent) {

							}
						});
					}
				}

			}
		}
	}

	private void saveMyBitmap(String fileName, Bitmap mBitmap) {
		String savePath;
		// sd卡是否可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Saves to a folder on external storage when it is mounted; otherwise the folder is
			// placed under the app's private files directory.
			savePath = Environment.getExternalStorageDirectory()
					+ File.separator + "lanchou" + File.separator;

		} else {
			savePath = this.getFilesDir().getPath() + File.separator
					+ "lanchou" + File.separator;
		}
		if (TextUtils.isEmpty(savePath)) {
			AlertMessage
			.show(PostImagesViewActivity.this,
					getString(R.string.down_pic_no_sd));
		} else {
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File f = new File(savePath, fileName);
			try {
				f.createNewFile();
			} catch (IOException e) {
				AlertMessage.show(PostImagesViewActivity.this,
						getString(R.string.down_pic_not_find));
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
				// Written as JPEG at quality 100 whatever the source format, even though the name
				// keeps the URL's extension.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				AlertMessage.show(PostImagesViewActivity.this,
						getString(R.string.down_pic_success));
				// Success is reported and the scan is requested only after the stream has been
				// flushed and closed without an exception.
				scanPhoto(PostImagesViewActivity.this, savePath + fileName);
			} catch (FileNotFoundException e1) {
				AlertMessage.show(PostImagesViewActivity.this,
						getString(R.string.down_pic_not_find));
			} catch (IOException e) {
				AlertMessage.show(PostImagesViewActivity.this,
						getString(R.string.down_pic_not_find));
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Broadcasts the file's URI to the media scanner so gallery apps can list the saved image.
	 */
	private static void scanPhoto(Context ctx, String imgFileName) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(imgFileName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		ctx.sendBroadcast(mediaScanIntent);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			PostImagesViewActivity.this.picIndex = position;
			PostImagesViewActivity.this.mTvIndex.setText((picIndex + 1) + "/"
					+ urls.size());
		}

	}
}
