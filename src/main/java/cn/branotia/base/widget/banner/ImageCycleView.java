/*
 * Each setImageResources call rebuilds three things: one ImageView per banner, one dot per banner,
 * and a fresh PagerAdapter that reads the shared imageViews list. The cycle runnable advances the
 * pager and posts itself again. setImageResources and attachment restart it, and detachment
 * removes it. Page changes recolour the dots, so the current dot follows both automatic moves and
 * swipes.
 */
package cn.branotia.base.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branotia.base.R;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.Tools;
import cn.branotia.core.common.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner strip: pages through the banners' images (loaded here), moves on by itself every few
 * seconds, marks the current page with a dot and tells the listener of taps.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(Banner info, int position, View imageView);
    }

    /**
     * The delay in milliseconds between automatic moves, and before the first one.
     */
    private static final long CYCLE_DELAY = 4000;

    private ViewPager pager;
    private LinearLayout dotsView;
    /**
     * Shared by the adapter, the cycle runnable and the indicator. Its size is the page count.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    private Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 images the runnable does not post itself again, so cycling stops until
            // it is next started.
            if (imageViews.size() > 1) {
                // Wraps around: with 3 images, from page 2 it goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageViews.size(), true);
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsView = new LinearLayout(context);
        int margin = Tools.getPixelByDip(context, 8);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = margin;
        addView(dotsView, dotsParams);
        // Swipes as well as automatic moves land here, so the dot always matches the page shown.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImageResources(final List<Banner> banners, final ImageCycleViewListener listener) {
        // Cancels any pending move before the list it reads is cleared, so only one cycle chain
        // runs after the rebuild.
        removeCallbacks(cycle);
        imageViews.clear();
        dotsView.removeAllViews();
        if (banners != null) {
            int dotSize = Tools.getPixelByDip(getContext(), 6);
            for (int i = 0; i < banners.size(); i++) {
                final Banner banner = banners.get(i);
                final int position = i;
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso refuses an empty path; null just shows the placeholder.
                String url = TextUtils.isEmpty(banner.getImageUrl()) ? null : banner.getImageUrl();
                PicassoTools.getPicasso(getContext()).load(url).placeholder(R.drawable.place_holder_default)
                        .into(imageView);
                // Called after the Picasso load has been started, with the banner's raw URL, which
                // may be empty.
                listener.displayImage(banner.getImageUrl(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(banner, position, v);
                    }
                });
                imageViews.add(imageView);

                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                // Half a dot of margin on each side puts one full dot width between neighbouring
                // dots.
                params.leftMargin = dotSize / 2;
                params.rightMargin = dotSize / 2;
                dotsView.addView(dot, params);
            }
        }
        // The adapter hands out the very ImageViews in the list, so each page's view exists once
        // and is only added to or removed from the pager.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The dots are hidden when there are 0 or 1 banners, since there is nothing to cycle
        // through.
        dotsView.setVisibility(imageViews.size() > 1 ? View.VISIBLE : View.GONE);
        // Marks the first dot directly, since setting the adapter may not raise onPageSelected for
        // page 0.
        showDot(0);
        postDelayed(cycle, CYCLE_DELAY);
    }

    private void showDot(int position) {
        for (int i = 0; i < dotsView.getChildCount(); i++) {
            dotsView.getChildAt(i).setBackgroundColor(i == position ? 0xffffffff : 0x88ffffff);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps repeated attachments from stacking several cycle chains.
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting runnable so it does not keep running after the view leaves the
        // window.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
