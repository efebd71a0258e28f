/*
 * Binds one event-activity model to a row view. The layout is picked once, at construction, from
 * the style. setActivity fills the image, the optional share image and the texts. A tap on the
 * inflated content either goes to a custom listener or starts the detail screen with the
 * activity's id.
 */
package cn.branotia.app.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.core.activity.model.Activity;

/**
 * Activity row in the big or the small layout, chosen by the activityStyle attribute. Tapping it
 * opens the activity's detail, unless a custom listener was set; the tapped view carries the Long
 * activity id as its tag.
 */
public class ActivityListItem extends RelativeLayout implements View.OnClickListener {

    private View contentView;
    private ImageView image;
    private ImageView shareImage;
    private TextView title;
    private TextView time;
    private TextView location;

    /**
     * Read from the XML attribute; it stays null when the view is built from code, which selects
     * the big layout.
     */
    private String style;
    private Activity activity;
    private OnClickListener customOnClickListener;

    public ActivityListItem(Context context) {
        super(context);
        init();
    }

    public ActivityListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute must be read before init, since init inflates the layout that the style
        // selects.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActivityListItem, defStyle, 0);
        style = a.getString(R.styleable.ActivityListItem_activityStyle);
        a.recycle();
        init();
    }

    private void init() {
        int layoutId = IntentUtils.STYLE_SMALL.equals(style) ? R.layout.widget_activity_small_item
                : R.layout.widget_activity_big_item;
        // Inflated with attachToRoot false and then added, so the layout params come from this
        // RelativeLayout and the view is added exactly once.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(contentView);
        image = (ImageView) contentView.findViewById(R.id.activity_item_image);
        shareImage = (ImageView) contentView.findViewById(R.id.activity_item_share_image);
        title = (TextView) contentView.findViewById(R.id.activity_item_title);
        time = (TextView) contentView.findViewById(R.id.activity_item_time);
        location = (TextView) contentView.findViewById(R.id.activity_item_location);
        contentView.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // A null model is stored but leaves the previous contents on screen, and a later tap then
        // opens nothing.
        if (activity == null) {
            return;
        }
        PicassoTools.getPicasso(getContext()).load(activity.getImageUrl())
                .placeholder(R.drawable.place_holder_default).into(image);
        // Only a layout that contains the share image has it; otherwise the field is null and the
        // share picture is skipped.
        if (shareImage != null) {
            PicassoTools.getPicasso(getContext()).load(activity.getWeixinShareImage())
                    .placeholder(R.drawable.for_wx_icon).into(shareImage);
        }
        title.setText(activity.getName());
        time.setText(activity.getTimeValue());
        location.setText(activity.getLocation());
        // The tag lets a custom listener, which receives the content view, find the activity id
        // without the model.
        contentView.setTag(activity.getActivityId());
    }

    /**
     * A null listener keeps the default click, which opens the activity's detail.
     */
    public void setCustomOnClickListener(OnClickListener listener) {
        customOnClickListener = listener;
    }

    public ImageView getShareImage() {
        return shareImage;
    }

    @Override
    public void onClick(View v) {
        // A custom listener replaces the default action rather than adding to it.
        if (customOnClickListener != null) {
            customOnClickListener.onClick(v);
        } else if (activity != null) {
            Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
            intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, activity.getActivityId());
            getContext().startActivity(intent);
        }
    }
}
