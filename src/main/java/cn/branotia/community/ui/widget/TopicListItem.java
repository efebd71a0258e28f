/*
 * List item showing one topic with an image, a title, a participant count and content, in a big or
 * small layout chosen by the topicStyle attribute. The constructors read the style before calling
 * init, because init picks the layout from it; setTopic then binds the data. Tapping the item
 * opens the tweet list for that topic unless setOnItemClickListener has replaced the listener.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.model.Topic;
import cn.branotia.community.ui.activities.TweetListInTopicActivity;
import cn.branotia.core.util.StringUtils;
import cn.branotia.plugin.community.R;

public class TopicListItem extends RelativeLayout implements View.OnClickListener{

    private View contentView;

    private ImageView image;
    private ImageView shareImage;
    private TextView title;
    private TextView count;
    private TextView content;

    private String style;

    private Topic topic;

    /**
     * No attributes are read here, so style stays null and the big layout is used.
     */
    public TopicListItem(Context context) {
        super(context);
        init();
    }

    public TopicListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initVariables(context, attrs, 0);

        init();
    }

    public TopicListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initVariables(context, attrs, defStyle);

        init();
    }

    private void initVariables(Context context, AttributeSet attrs, int defStyle) {

        // defStyle serves as the default style attribute; the TypedArray is recycled as soon as
        // the string is read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TopicListItem, defStyle, 0);

        style = a.getString(R.styleable.TopicListItem_topicStyle);

        a.recycle();
    }

    private void init() {

        if(!isInEditMode()) {

            int layoutId = R.layout.widget_topic_big_item;

            // Only an exact match with IntentUtils.STYLE_SMALL selects the small layout; null or
            // any other value keeps the big one.
            if(IntentUtils.STYLE_SMALL.equals(style)) {

                layoutId = R.layout.widget_topic_small_item;

            }

            // Attached to this view as root, so contentView is this item itself.
            contentView = LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(layoutId, this);

            image = (ImageView) contentView.findViewById(R.id.topic_detail_image);

            // Null when the inflated layout has no view with this id; setData checks for that.
            shareImage = (ImageView) contentView.findViewById(R.id.topic_detail_share_image);

            title = (TextView) contentView.findViewById(R.id.topic_detail_title);

            count = (TextView) contentView.findViewById(R.id.topic_detail_user_count);

            content = (TextView) contentView.findViewById(R.id.topic_detail_content);

            contentView.setOnClickListener(this);

        }

    }

    private void setData() {

        if(topic != null) {

            String imagePath = topic.getImagePath();

            // The small style prefers the small image but falls back to the regular path when the
            // small one is blank.
            if(IntentUtils.STYLE_SMALL.equals(style) && StringUtils.isNotBlank(topic.getSmallImagePath())) {

                imagePath = topic.getSmallImagePath();

            }


            PicassoTools.getPicasso(getContext())
                    .load(imagePath)
                    .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_default"))
                    .into(image);

            if(shareImage != null) {

                // A blank small path loads null, so Picasso makes no request and shows only the
                // for_wx_icon placeholder.
                PicassoTools.getPicasso(getContext())
                        .load(StringUtils.isNotBlank(topic.getSmallImagePath()) ? topic.getSmallImagePath() : null)
                        .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "for_wx_icon"))
                        .into(shareImage);

            }

            title.setText(topic.getTitle());

            // A tweet count of 12, for example, shows as "12人参与".
            count.setText(topic.getTweetCount() + "人参与");

            content.setText(topic.getContent());

            // Stored as the tag so a listener set through setOnItemClickListener can read the
            // topic from the clicked view.
            contentView.setTag(topic);

        }

    }

    @Override
    public void onClick(View v) {

       if(topic != null) {

           Intent intent = new Intent(getContext(), TweetListInTopicActivity.class);

           // The topic is passed to the next screen only by its id, under the key data_topic_id.
           intent.putExtra("data_topic_id", topic.getTopicId());

           getContext().startActivity(intent);

       }

    }

    public void setOnItemClickListener(OnClickListener onClickListener) {

        contentView.setOnClickListener(onClickListener);

    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {

        this.topic = topic;

        setData();

    }

    /**
     * Null when the inflated layout has no share image view.
     */
    public ImageView getShareImage() {
        return shareImage;
    }
}
