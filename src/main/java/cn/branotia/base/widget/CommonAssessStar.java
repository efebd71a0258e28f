/*
 * Shows a five-star rating and keeps a 0-based level plus a text label for that level. XML
 * attributes are read by initVariables before init, because init uses canEdit to decide whether to
 * attach click listeners and show the border. Clicking a star calls setLevel, which repaints every
 * star and the label. getLevel, getLevelName and getTag(COMMON_WIDGET_VALUE_TAG_ID) then report
 * the current level.
 */
package cn.branotia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.R;
import cn.branotia.base.util.IntentUtils;

public class CommonAssessStar extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at -1, but init always ends with setLevel(0), so a constructed widget reports 0.
     */
    private int level = -1;
    private int[] levelIds = { R.id.widget_common_level1, R.id.widget_common_level2, R.id.widget_common_level3,
            R.id.widget_common_level4, R.id.widget_common_level5 };
    private String[] levelDescriptions = { "", "", "", "", "" };
    private View contentView;
    private View[] levelViews = new View[5];
    private View[] selectImageViews = new View[5];
    private View[] unselectImageViews = new View[5];
    private TextView descriptionView;
    private boolean canEdit;

    /**
     * Reads no XML attributes, so canEdit stays false: the stars get no click listeners and the
     * border stays hidden.
     */
    public CommonAssessStar(Context context) {
        super(context);
        init();
    }

    public CommonAssessStar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initVariables(context, attrs, 0);

        init();
    }

    public CommonAssessStar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initVariables(context, attrs, defStyle);

        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).cloneInContext(getContext())
                .inflate(R.layout.widget_common_assess_star, this);
        for (int i = 0; i < levelIds.length; i++) {
            levelViews[i] = contentView.findViewById(levelIds[i]);
            selectImageViews[i] = levelViews[i].findViewById(R.id.widget_common_star_select);
            unselectImageViews[i] = levelViews[i].findViewById(R.id.widget_common_star_unselect);

            if (canEdit) {
                levelViews[i].setOnClickListener(this);
            }
        }
        if (canEdit) {
            contentView.findViewById(R.id.widget_common_assess_border).setVisibility(View.VISIBLE);
        }
        descriptionView = (TextView) contentView.findViewById(R.id.widget_common_assess_description);

        setLevel(0);
    }

    private void initVariables(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonAssessStar, defStyle, 0);

        canEdit = a.getBoolean(R.styleable.CommonAssessStar_assessCanEdit, true);
        String assessDescription = a.getString(R.styleable.CommonAssessStar_assessDescription);
        if (assessDescription != null) {
            // The comma-separated attribute gives one label per star. With a count other than
            // five, the segments overwrite labels in order and any extra segments are dropped; for
            // example "a,b,c" sets labels 0 to 2 and leaves 3 and 4 as they were.
            String[] segs = assessDescription.split(",");
            if (segs.length == levelDescriptions.length) {
                levelDescriptions = segs;
            } else {
                for (int i = 0; i < segs.length && i < levelDescriptions.length; i++) {
                    levelDescriptions[i] = segs[i];
                }
            }
        }

        a.recycle();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view to a star by id; the matching index i becomes the new level.
        for (int i = 0; i < levelViews.length; i++) {
            if (levelViews[i].getId() == v.getId()) {
                setLevel(i);
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Out-of-range values are ignored and leave the display unchanged. Example: setLevel(2)
        // shows the selected image for stars 0, 1 and 2, the unselected one for stars 3 and 4, and
        // label 2.
        if (level >= 0 && level < levelIds.length) {
            this.level = level;

            int i = 0;
            // The selected level and the ones below it are highlighted
            for (; i <= level; i++) {
                selectImageViews[i].setVisibility(View.VISIBLE);
                unselectImageViews[i].setVisibility(View.GONE);
            }
            // Levels above the selected one are greyed out
            for (i = level + 1; i < levelIds.length; i++) {
                selectImageViews[i].setVisibility(View.GONE);
                unselectImageViews[i].setVisibility(View.VISIBLE);
            }

            descriptionView.setText(levelDescriptions[level]);
        }
    }

    public String getLevelName() {
        if (level >= 0 && level < levelIds.length) {
            return levelDescriptions[level];
        }

        return null;
    }

    @Override
    public Object getTag(int key) {
        // Returns the level as a boxed Integer for the shared value key; other keys fall through
        // to normal view tags.
        return key == IntentUtils.COMMON_WIDGET_VALUE_TAG_ID ? getLevel() : super.getTag(key);
    }
}
