/*
 * Shows one shared page as a list item: a thumbnail, a title that is hidden when blank, and text
 * of up to three lines parsed into links. setSharePage stores the page and binds it, so the views
 * must already exist from a constructor. A tap on the item opens the page URL through the UI bus,
 * and a tap on a link inside the text opens that link through the bundle context instead.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.SharePage;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.plugin.community.R;

public class SharePageItemWidget extends RelativeLayout implements View.OnClickListener, IntroView.OnClickLinkListener {

    private View contentView;

    private ImageView shareIcon;
    private TextView title;
    private IntroView content;

    private SharePage sharePage;

    public SharePageItemWidget(Context context) {

        super(context);

        init();

    }

    public SharePageItemWidget(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public SharePageItemWidget(Context context, AttributeSet attrs, int defStyleRes) {

        super(context, attrs, defStyleRes);

        init();

    }

    private void init() {

        // In the layout editor nothing is inflated, so every view field stays null there.
        if (!isInEditMode()) {

            int layoutId = R.layout.widget_share_page_item;

            // Inflating with this widget as root attaches the layout and returns the widget
            // itself, so contentView is this view and its click listener covers the whole item.
            contentView = LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(layoutId, this);

            shareIcon = (ImageView) contentView.findViewById(R.id.share_page_icon);

            title = (TextView) contentView.findViewById(R.id.share_page_title);

            content = (IntroView) contentView.findViewById(R.id.share_page_content);

            content.setMaxLineCount(3);

            contentView.setOnClickListener(this);

        }

    }

    private void setData() {

        if (sharePage != null) {

            // The placeholder id is resolved by name through PluginUtils rather than taken from
            // this module's R class.
            PicassoTools.getPicasso(getContext())
                    .load(sharePage.getThumbnailUrl())
                    .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_default"))
                    .into(shareIcon);

            // GONE rather than INVISIBLE, so a blank title takes no space and the text moves up.
            if (StringUtils.isNotBlank(sharePage.getTitle())) {
                title.setText(sharePage.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            if (StringUtils.isNotBlank(sharePage.getText())) {

                // The parsed link list is what IntroView renders; taps on those links come back to
                // onClick(LinkInfo).
                content.setTitleList(ParseNewsInfoUtil.parseStr(sharePage.getText()));

                content.setOnClickLinkListener(this);

                content.setVisibility(View.VISIBLE);
            } else {

                content.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public void onClick(View v) {

        if (sharePage != null) {

            AppContext.getInstance().getUiBus().openUri(sharePage.getUrl(), null);

        }

    }


    /**
     * A view holds a single click listener, so this replaces the default one and onClick(View) no
     * longer opens the page.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {

        contentView.setOnClickListener(onClickListener);

    }

    public SharePage getSharePage() {
        return sharePage;
    }

    public void setSharePage(SharePage sharePage) {

        this.sharePage = sharePage;

        setData();

    }

    /**
     * Link taps go through BundleContextFactory, not the UI bus that item taps use.
     */
    @Override
    public void onClick(LinkInfo linkInfo) {

        BundleContextFactory.getInstance().openUri(linkInfo.getUrl(), null);

    }
}
