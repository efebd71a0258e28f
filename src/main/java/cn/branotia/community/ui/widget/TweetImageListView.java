/*
 * Lays out a tweet's images in a table of image cells built once up front and reused for every
 * tweet. Callers set the tweet and its list position, then call loadTweetImages, which sizes and
 * shows cells according to the image count: a single image at its own proportions with a capped
 * border, four images in a grid that leaves the last cell of each row empty, and any other count
 * filled row by row. Each shown cell is tagged with the position and the image index, and tapping
 * one opens the image viewer at that index with the whole tweet serialized to JSON.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.image.CropSquareTransformation;
import cn.branotia.base.image.ImageUtils;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.community.model.Image;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.ui.activities.PostImagesViewActivity;
import cn.branotia.core.util.JsonUtil;

import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;

public class TweetImageListView extends TableLayout {

    /**
     * Share of the usable width that caps either side of a single image.
     */
    private static final float IMAGE_MAX_BORDER_RATIO = 0.7f;

    /**
     * Horizontal space in dp subtracted from the screen width before any image size is derived.
     */
    private static final int USED_DP = 20;

    private ArrayList<TableRow> imageRows;

    private ArrayList<ImageView> postImgs;

    private Tweet tweet;

    private int position;

    private View.OnClickListener pictureListener = new View.OnClickListener() {

        public void onClick(View v) {

            // Tag format: "<position>|<image index>"
            String tag = (String) v.getTag();

            // A cell with an empty or missing tag ignores the tap.
            if(!TextUtils.isEmpty(tag)) {

                String tags[] = tag.split("\\|");

                // Only the image index is used; the position part of the tag is not read here.
                int picIndex = Integer.valueOf(tags[1]);

                // When pictures do not load automatically, a tap also fetches the thumbnail into
                // the tapped cell from the network, square-cropped when the tweet has several
                // images, as loadImage draws grid cells.
                if (!Tools.isLoadingPics(getContext())) {

                    if (!TextUtils.isEmpty(tweet.getImageList().get(picIndex).getThumbnailUrl())) {

                        if (tweet.getImageList().size() > 1) {

                            PicassoTools.getPicasso(getContext())
                                    .load(tweet.getImageList().get(picIndex).getThumbnailUrl())
                                    .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_3g"))
                                    .transform(new CropSquareTransformation())
                                    .into((ImageView) v);

                        } else {

                            PicassoTools.getPicasso(getContext())
                                    .load(tweet.getImageList().get(picIndex).getThumbnailUrl())
                                    .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_3g"))
                                    .into((ImageView) v);

                        }

                    }

                }

                // The viewer opens whether or not a thumbnail was just requested.
                Intent intent = new Intent(getContext(), PostImagesViewActivity.class);

                intent.putExtra("post", JsonUtil.getInstance().serialize(tweet));

                intent.putExtra("pic_index", picIndex);


                getContext().startActivity(intent);

            }

        }

    };



    public TweetImageListView(Context context) {

        super(context);

        initView();

    }

    public TweetImageListView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initView();

    }


    private void initView() {

        postImgs = new ArrayList<>();

        imageRows = new ArrayList<>();

        // Builds IMAGE_TOTAL_ROWS rows of IMAGE_NUM_PER_ROW cells; a cell whose index is a
        // multiple of the row size starts a new row, and the others join the row at i /
        // IMAGE_NUM_PER_ROW.
        for(int i = 0; i < ImageUtils.IMAGE_TOTAL_ROWS * ImageUtils.IMAGE_NUM_PER_ROW; i++) {

            TableRow tr;

            if(i % ImageUtils.IMAGE_NUM_PER_ROW == 0) {

                tr = new TableRow(getContext());

                imageRows.add(tr);

                addView(tr);

            } else {

                tr = imageRows.get(i / ImageUtils.IMAGE_NUM_PER_ROW);

            }

            ImageView iv = new ImageView(getContext());

            // Padding is in pixels, 5 on each side.
            iv.setPadding(5, 5, 5, 5);

            iv.setOnClickListener(pictureListener);

            postImgs.add(iv);

            tr.addView(iv);

        }

    }

    /**
     * Must be called before loadTweetImages, which reads the tweet's image list; position only
     * ends up in the cell tags.
     */
    public void setTweetAndPosition(Tweet tweet, int position) {

        this.tweet = tweet;

        this.position = position;

    }


    public void loadTweetImages() {

        // A 1080 px screen with 20 dp equal to 60 px gives a usable width of 1020, a maximum
        // border of (int)(1020 × 0.7) = 714, and a grid cell width of 1020 / 3 = 340.
        int screenWidth = AppContext.getInstance().getDeviceInfo().getWidthPixels();

        int imageMaxBorder = (int) ((screenWidth - Tools.getPixelByDip(getContext(), USED_DP)) * IMAGE_MAX_BORDER_RATIO);

        int imageWidth = (screenWidth - Tools.getPixelByDip(getContext(), USED_DP)) / 3;

        if(tweet.getImageList().size() == 1) {

            for(int i = 1; i < postImgs.size(); i++) {

                postImgs.get(i).setVisibility(GONE);

            }

            ImageView imageView = postImgs.get(0);

            Image image = tweet.getImageList().get(0);

            int width = image.getThumbnailWidth();

            int height = image.getThumbnailHeight();

            // The ratio decides which side is capped: at 1 or more the width is capped, below 1
            // the height, and the other side shrinks by the same factor.
            float ratio = (float) width / height;

            int imageH, imageW;

            // An image within the border on both sides keeps its thumbnail size, so 300 x 200
            // stays 300 x 200.
            if(width <= imageMaxBorder && height <= imageMaxBorder) {

                imageH = height;

                imageW = width;

            } else if(ratio >= 1.0f){

                imageW = imageMaxBorder;

                // With a 714 border, a 1428 x 500 thumbnail becomes 714 wide and 500 × (714 /
                // 1428) = 250 high.
                imageH = (int) (height * (imageMaxBorder / (float) width));

            } else {

                imageH = imageMaxBorder;

                imageW = (int) (width * (imageMaxBorder / (float) height));

            }

            TableRow.LayoutParams lp = new TableRow.LayoutParams(imageW, imageH);

            imageView.setLayoutParams(lp);

            // The single image is always index 0.
            imageView.setTag(position + "|" + 0);

            // These are the same three cases as loadImage but without the square crop, and the
            // offline case loads the original URL with a larger placeholder.
            if (TextUtils.isEmpty(image.getThumbnailUrl())) {

                PicassoTools.getPicasso(getContext())
                        .load(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_default"))
                        .into(imageView);

            } else if (Tools.isLoadingPics(getContext())) {

                PicassoTools.getPicasso(getContext())
                        .load(image.getThumbnailUrl())
                        .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_default"))
                        .into(imageView);

            } else {

                // OFFLINE lets Picasso serve only what is already cached, so nothing is downloaded
                // while automatic loading is off.
                PicassoTools.getPicasso(getContext())
                        .load(image.getOriginalUrl())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_3g_big"))
                        .into(imageView);

            }

        } else if(tweet.getImageList().size() == 4) {

            // Four images: leave the last cell of each row empty to lay them out 2x2
            int rowMark = 1;

            // With three cells per row, rows is 1: cells 0 and 1 show images 0 and 1, cell 2 is
            // hidden and rowMark becomes 2, cells 3 and 4 show images 2 and 3, cell 5 is hidden,
            // and every later row is GONE.
            int rows = tweet.getImageList().size() / ImageUtils.IMAGE_NUM_PER_ROW;

            for(int i = 0; i < postImgs.size(); i++) {

                int rowNum = i / ImageUtils.IMAGE_NUM_PER_ROW;

                ImageView iv = postImgs.get(i);

                TableRow.LayoutParams lp = new TableRow.LayoutParams(imageWidth, imageWidth);

                iv.setLayoutParams(lp);

                if(rowNum <= rows) {

                    if(i == (ImageUtils.IMAGE_NUM_PER_ROW * rowMark - 1)) {

                        rowMark++;

                        // INVISIBLE rather than GONE keeps the empty cell's width, so the columns
                        // stay aligned.
                        iv.setVisibility(View.INVISIBLE);

                    } else {

                        iv.setVisibility(View.VISIBLE);

                        Image image = tweet.getImageList().get(i - rowMark + 1);

                        iv.setTag(position + "|" + (i - rowMark + 1));

                        loadImage(image, iv);

                    }

                } else {

                    iv.setVisibility(GONE);

                }

            }

        } else {

            // Index of the last row holding an image: 5 images at three per row give (5 - 1) / 3 =
            // 1, and cell 5 turns INVISIBLE. For an empty list, with more than one cell per row,
            // truncation gives 0, leaving only an invisible first row.
            int rows = (tweet.getImageList().size() - 1) / ImageUtils.IMAGE_NUM_PER_ROW;

            for (int i = 0; i < postImgs.size(); i++) {

                int rowNum = i / ImageUtils.IMAGE_NUM_PER_ROW;

                if (rowNum <= rows) {

                    if (i < tweet.getImageList().size()) {

                        ImageView iv = postImgs.get(i);

                        iv.setVisibility(View.VISIBLE);

                        TableRow.LayoutParams lp = new TableRow.LayoutParams(imageWidth, imageWidth);

                        iv.setLayoutParams(lp);

                        Image image = tweet.getImageList().get(i);

                        iv.setTag(position + "|" + i);

                        loadImage(image, iv);

                    } else {

                        postImgs.get(i).setVisibility(View.INVISIBLE);

                    }

                } else {

                    postImgs.get(i).setVisibility(GONE);

                }

            }

        }

    }

    /**
     * Draws one grid cell square-cropped: a bundled placeholder when the thumbnail URL is empty,
     * the thumbnail from the network when pictures load automatically, and otherwise only a cached
     * copy behind the 3g placeholder.
     */
    private void loadImage(Image image, ImageView iv) {

        if(TextUtils.isEmpty(image.getThumbnailUrl())) {

            PicassoTools.getPicasso(getContext())
                    .load(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_default"))
                    .into(iv);

        } else if(Tools.isLoadingPics(getContext())) {

            PicassoTools.getPicasso(getContext())
                    .load(image.getThumbnailUrl())
                    .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_default"))
                    .transform(new CropSquareTransformation())
                    .into(iv);

        } else {

            PicassoTools.getPicasso(getContext())
                    .load(image.getThumbnailUrl())
                    .placeholder(PluginUtils.convertToHostDrawableId(getContext(), "place_holder_3g"))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CropSquareTransformation())
                    .into(iv);

        }

    }

    /**
     * Returns the first cell, which holds image 0 in every layout, or null when there is no tweet,
     * it has no images, or no cells exist.
     */
    public ImageView getShareImageView() {

        if(tweet == null) {

            return null;

        } else if(tweet.getImageList() == null || tweet.getImageList().size() <= 0) {

            return null;

        } else if(postImgs == null || postImgs.size() <= 0) {

            return null;

        } else {

            return postImgs.get(0);

        }

    }

}
