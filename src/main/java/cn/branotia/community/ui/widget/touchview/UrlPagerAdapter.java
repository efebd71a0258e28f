/*
 * For each URL in the list, builds a UrlTouchImageView page that fills the pager, loads that URL
 * and sends taps on its image to one shared click listener. Pages are added in instantiateItem and
 * removed in destroyItem, and the key object of each page is the page view itself. setPrimaryItem
 * hands the front page's image view to the GalleryViewPager, so the container must be a
 * GalleryViewPager and each object a UrlTouchImageView.
 */
package cn.branotia.community.ui.widget.touchview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One zoomable page per image URL for a GalleryViewPager. The page in front becomes the pager's
 * mCurrentView, which decides whether a drag pages or pans.
 */
public class UrlPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    /**
     * Null until set, and may be set or replaced after pages exist, because each page's listener
     * reads this field at tap time; while it is null, taps do nothing.
     */
    private View.OnClickListener onClickListener;

    public UrlPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    /**
     * Called on a tap on any page's image.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView page = new UrlTouchImageView(context);
        page.setUrl(urls.get(position));
        page.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Runs each time the front page settles; the cast below throws ClassCastException if this
        // adapter is placed on a pager of another type.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
}
