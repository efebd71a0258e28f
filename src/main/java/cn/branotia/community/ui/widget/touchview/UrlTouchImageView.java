/*
 * Shows one remote image in a zoomable TouchImageView, with a large progress spinner on top until
 * loading ends. Both constructors call init, which adds the image view and then a full-size
 * centering layout holding the spinner, so the spinner draws above the image. setUrl loads the URL
 * through the shared Picasso instance. On success the image switches to MATRIX scaling; on failure
 * it shows place_holder_default centered. The spinner layout is hidden in both cases, and the
 * inner view is exposed through getImageView.
 */
package cn.branotia.community.ui.widget.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.plugin.community.R;

import com.squareup.picasso.Callback;

public class UrlTouchImageView extends FrameLayout {
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected Context mContext;
    protected LinearLayout mProgressLayout;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        // Because the image view is added first and fills the frame, the spinner layout added
        // later is stacked on top of it.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);


        mProgressLayout = new LinearLayout(mContext);
        mProgressLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressLayout.setOrientation(LinearLayout.VERTICAL);
        // Gravity.CENTER on this layout centers the spinner horizontally; the spinner's own
        // CENTER_VERTICAL gravity centers it vertically.
        mProgressLayout.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //mProgressBar 的布局参数设置为宽高包裹内容、居中
        params1.gravity = Gravity.CENTER_VERTICAL;
        // setMargins takes pixels, so this 30 px spacing changes with screen density.
        params1.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(params1);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressLayout.addView(mProgressBar);
        addView(mProgressLayout);

    }

    /**
     * The spinner is visible from init until a callback fires; calling setUrl again does not show
     * it again.
     */
    public void setUrl(String imageUrl) {
        PicassoTools.getPicasso(mContext).load(imageUrl).into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // MATRIX makes the view draw the bitmap through its image matrix instead
                        // of a built-in fit.
                        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        mProgressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // CENTER draws the placeholder at its own size, without scaling.
                        mImageView.setScaleType(ImageView.ScaleType.CENTER);
                        mImageView.setImageResource(R.drawable.place_holder_default);
                        mProgressLayout.setVisibility(View.GONE);
                    }
        });
    }
}
