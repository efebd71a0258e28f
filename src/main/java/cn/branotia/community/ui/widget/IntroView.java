/*
 * Draws a list of LinkInfo segments as wrapped text on top of whatever the TextView itself draws,
 * highlights a link segment while it is pressed, and reports taps on it to a listener. onMeasure
 * works out the width first and stores it in displayWidth, then the height. The height pass walks
 * the segments with the same wrapping rule as drawing and rebuilds each segment's hit rectangles.
 * onDraw repeats the walk to paint the glyphs, putting a pressed link's rectangles underneath its
 * text. onTouchEvent tests those rectangles, so links only respond once a measure pass has run for
 * the current list and width.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.branotia.community.model.LinkInfo;
import cn.branotia.plugin.community.R;

import java.util.ArrayList;

public class IntroView extends TextView {

    /**
     * Receives link taps; while it is null, onTouchEvent returns before any hit testing, so links
     * never highlight.
     */
    private OnClickLinkListener Listener;

    /**
     * Segments in display order; each LinkInfo owns the RectF list that measureList fills and that
     * the touch and highlight code reads.
     */
    private ArrayList<LinkInfo> titleList;

    /** 显示的宽度 */
    private int displayWidth = 0;
    /** 用于记住最大的高度 */
    private float displayHeight = 0;
    /** 用于记录当前列表生成X坐标值 */
    private float curLen = 0;

    /**
     * Line cap shared by drawing and measuring; at Integer.MAX_VALUE wrapping is unlimited.
     */
    private int maxLineCount = Integer.MAX_VALUE;// 最大行数

    /**
     * Drawn at the cut-off point when text runs past maxLineCount.
     */
    private String lastHint = "...";

    /**
     * Reused by every onDraw, which sets its size from the TextView's text size each time.
     */
    private Paint paint = new Paint();

    /**
     * Link pressed by the current gesture, kept so that later move, up or cancel events can drop
     * its highlight.
     */
    private LinkInfo curInfo;

    /**
     * Takes effect on the next measure and draw; this setter requests neither.
     */
    public void setMaxLineCount(int count) {
        this.maxLineCount = count;
    }
    public int getMaxLineCount() {
        return maxLineCount;
    }

    public IntroView(Context context) {
        super(context);
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        this.Listener = listener;
    }

    /**
     * Resets the stored height and asks for a new layout, because the hit rectangles and the wrap
     * width are only rebuilt in onMeasure. The field holds the caller's list itself, so later
     * changes to that list show only after the next measure.
     */
    public void setTitleList(ArrayList<LinkInfo> list) {
        this.titleList = list;
        displayHeight = 0;
        requestLayout();
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            if (titleList == null || titleList.size() == 0)
                return;
            // curLen is the horizontal pen position carried across segments, so each draw must
            // start it again at the left edge.
            curLen = 0;
            paint.setTextSize(getTextSize());
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // The first baseline sits one ascent below the view's top.
            float y = -paint.ascent();
            drawList(canvas, paint, titleList, y);
        } catch (Exception e) {

        }
    }

    /** 绘制字符串LIST */
    private float drawList(Canvas canvas, Paint paint,
            ArrayList<LinkInfo> infoList, float StartY) {
        if (infoList == null || infoList.size() == 0)
            return StartY;

        // Each wrap or newline moves the baseline down by ascent plus descent times the line
        // spacing multiplier; ascent -30, descent 8 and multiplier 1.2 give 45.6 pixels.
        float y = StartY;
        /** 字体的高度 */
        float fontHeight = (-paint.ascent() + paint.descent())
                * getLineSpacingMultiplier();
        /** ArrayList的长度 */
        int len = infoList.size();
        // Lines are counted from 1; once curLine reaches maxLineCount, characters go through the
        // cut-off branch below.
        int curLine = 1;

        int color1 = getCurrentTextColor();

        // On the last allowed line this width is kept free so the hint still fits after the last
        // drawn character.
        float dotWidth = paint.measureText(lastHint);
        for (int i = 0; i < len; i++) {
            LinkInfo info = infoList.get(i);
            String strContent = info.getContent();
            // The highlight goes down before the glyphs so the text stays visible on top of it;
            // plain segments are never highlighted.
            if (info.isEmail() || info.isPhoneNumber() || info.isWebUrl()) {
                // 如果是email、电话号码、网址，需要判断选中的状态.如果选中，则绘制背景栏.
                if (info.isSelected()) {
                    paintSelectRectF(canvas, paint, info);
                }
            }
            // The color is set after the highlight call, which leaves the paint in the highlight
            // color. Plain text uses the TextView's current color and every other kind uses a
            // fixed resource color.
            if (info.isCommonString()) {
                paint.setColor(color1);
            } else {
                paint.setColor(getResources().getColor(
                        R.color.font_head_color));
            }
            boolean isDrawDone = false;
                int lenStr = strContent.length();
                // Steps by code point, so a surrogate pair is measured and drawn as one character
                // rather than two halves.
                for (int j = 0; j < lenStr; j += Character.charCount(Character
                        .codePointAt(strContent, j)))
                {
                    int cp = Character.codePointAt(strContent, j);
                    int charCount = Character.charCount(cp);
                    float width = paint
                            .measureText(strContent, j, j + charCount);
                    if (curLine < maxLineCount)
                    {
                        // A newline only moves to the next line and is not drawn.
                        if (strContent.charAt(j) == '\n')
                        {
                            y += fontHeight;
                            curLen = 0;
                            curLine++;
                        }
                        else
                        {
                            // The wrap test runs before drawing, so a character that would cross
                            // displayWidth starts the next line at x 0.
                            if (curLen + width > displayWidth)
                            {
                                y += fontHeight;
                                curLen = 0;
                                curLine++;
                            }
                            canvas.drawText(strContent, j, j + charCount, curLen, y, paint);
                            curLen += width;
                        }
                    }
                    else
                    {
                        // 已到最大行数：剩余宽度放不下当前字符加lastHint，或遇到换行，
                        // 就画出lastHint ...并结束绘制
                        if (curLen + width + dotWidth >= displayWidth)
                        {
                            // With displayWidth 300, curLen 270, a 10 pixel character and a 24
                            // pixel hint, 270 + 10 + 24 = 304 reaches the limit, so the hint is
                            // drawn at x 270 in place of the character.
                            canvas.drawText(lastHint, curLen, y, paint);
                            // The flag carries the stop out of the character loop so that the
                            // segment loop ends too.
                            isDrawDone = true;
                            break;

                        }
                        else
                        {
                            if (strContent.charAt(j) == '\n')
                            {
                                canvas.drawText(lastHint, curLen, y, paint);
                                isDrawDone = true;
                                break;
                            }
                            canvas.drawText(strContent, j, j + charCount, curLen, y,
                                    paint);
                            curLen += width;
                        }
                    }
                }
                if (isDrawDone)
                    break;
        }
        // Returns the last baseline; onDraw ignores the value.
        return y;
    }



    /**
     * Builds a fresh Paint at the current text size and seeds displayHeight with one line height
     * plus 2; measureList then overwrites it while rebuilding the hit rectangles. EXACTLY takes
     * the spec size, AT_MOST the smaller of the two, and UNSPECIFIED the text height. With a 38
     * pixel line and three lines under AT_MOST 100, the result is min(114, 100) = 100.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // This seed is also the bottom of the first line in measureList, which reads displayHeight
        // before replacing it.
        displayHeight = -paint.ascent() + paint.descent() + 2;

        // Runs in every spec mode, EXACTLY included, because the rectangles it builds are what the
        // touch and highlight code tests against.
        measureList(paint, titleList, 0);

        int result = 0;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min((int) displayHeight, specSize);
            } else {
                result = (int) displayHeight;
            }
        }
        return result;
    }

    /**
     * 计算文本显示完的高度
     */
    private float measureList(Paint paint, ArrayList<LinkInfo> infoList,
            float StartY) {

        // An empty or null list sets the height to StartY, so measureHeight reports 0 unless the
        // spec is EXACTLY.
        if (infoList == null || infoList.size() == 0) {

            return displayHeight = StartY;// 如果没有，高度等于上面传进来的值

        }
        // In this pass y is the horizontal pen position and curlen is the bottom of the current
        // line, matching drawList's curLen and baseline.
        float y = StartY;
        int len = infoList.size();
        int curLine = 1;// 求列标
        float curlen = displayHeight;
        float fontHeight = (-paint.ascent() + paint.descent())
                * getLineSpacingMultiplier();// 字体高度

        for (int i = 0; i < len; i++) {
            LinkInfo info = infoList.get(i);

            // Rectangles are rebuilt from scratch on each measure, so a segment never keeps hit
            // areas from an earlier width or list.
            info.getRectFList().clear();
            String strContent = info.getContent();

            // Left edge of the segment's rectangle on its first line; later lines of the same
            // segment start at x 0.
            float startX = y;

            int lenStr = strContent.length();

            for (int j = 0; j < lenStr; j += Character
                    .charCount(Character.codePointAt(strContent, j))) {

                int cp = Character.codePointAt(strContent, j);
                int charCount = Character.charCount(cp);
                float x = paint.measureText(strContent, j, j + charCount);

                // A newline closes the current line's rectangle for this segment and, as in
                // drawList, adds no width.
                if (strContent.charAt(j) == '\n') {
                    RectF rectF = new RectF();
                    rectF.set(startX, curlen - fontHeight, y, curlen);// 回车时记录当前行的链接区域
                    info.addRectF(rectF);

                    curlen += fontHeight;// 行标加字体高度
                    y = 0;
                    startX = 0;
                    curLine++;
                } else {
                    // Same wrap test as drawList: the overflowing character starts the next line,
                    // so the pen continues from that character's width.
                    if (y + x > displayWidth) {
                        RectF rectF = new RectF();
                        rectF.set(startX, curlen - fontHeight, y, curlen);
                        info.addRectF(rectF);

                        curlen += fontHeight;
                        y = x;
                        startX = 0;
                        curLine++;

                    } else {
                        y += x;

                    }
                }
                // Checked after each character, so the part of a segment on the line past the cap
                // gets no rectangle and later segments are not visited.
                if (curLine > maxLineCount) {
                    // 如果已经大于规定的行数了，总高度就是最大行数*字体高度，结束测量
                    return displayHeight = maxLineCount * fontHeight;
                }
            }
            // Closes the segment's rectangle on the line where it ends; the next segment starts
            // from the same pen position.
            RectF rectF = new RectF();
            rectF.set(startX, curlen - fontHeight, y, curlen);
            info.addRectF(rectF);

            // A 38 pixel line and text that has reached three lines give 114.
            displayHeight = curLine * fontHeight;
        }
        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first, but its return value is ignored; this method's
        // own result decides whether the gesture continues here.
        super.onTouchEvent(event);
        boolean isEventConsumed = false;
        if(!isEnabled()){
        	return isEventConsumed;
        }
        if (Listener == null)
            return isEventConsumed;
        if (event.getAction() == MotionEvent.ACTION_UP) {

            float x = event.getX();
            float y = event.getY();
            // A click needs both halves on the same link. Up counts only when curInfo, set on
            // down, still contains the point; otherwise the highlight is dropped and no callback
            // runs.
            boolean flag = cancelCurInfo(x, y);
            if (!flag) {
                if (clickLink(titleList, x, y, event.getAction())) {
                    isEventConsumed = true;
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true only when down lands on a link leaves the rest of a gesture that
            // starts elsewhere to other views.
            float x = event.getX();
            float y = event.getY();
            boolean flag = clickLink(titleList, x, y, event.getAction());
            if (flag) {
                isEventConsumed = true;
            }

        } else {
            // Move events drop the highlight once the finger leaves the selected link; cancel
            // events always drop it.
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_CANCEL && curInfo != null) {
                curInfo.setSelected(false);
                invalidate();
                curInfo = null;
            } else {
                cancelCurInfo(x, y);
            }
        }
        return isEventConsumed;
    }

    /**
     * 绘制选中的链接字符串.
     */
    private void paintSelectRectF(Canvas canvas, Paint paint, LinkInfo info) {
        // Each rectangle is shifted up 2 pixels and filled in a fixed resource color; drawList
        // sets the paint color again afterwards.
        ArrayList<RectF> rectList = info.getRectFList();

        int len = rectList.size();
        for (int i = 0; i < len; i++) {
            RectF rectF = rectList.get(i);
            paint.setColor(getContext().getResources().getColor(R.color.gray3));
            canvas.drawRect(rectF.left, rectF.top - 2, rectF.right,
                    rectF.bottom - 2, paint);
        }
    }

    /**
     * Returns false only when a pressed link exists and still contains the point; in every other
     * case it clears any highlight and returns true.
     */
    private boolean cancelCurInfo(float x, float y) {
        boolean isCanceled = true;
        if (curInfo != null) {
            if (!curInfo.contains(x, y)) {
                curInfo.setSelected(false);
                invalidate();
                curInfo = null;
            } else {
                isCanceled = false;
            }
        }
        return isCanceled;
    }

    /**
     * Return true if the touch point is in a link
     */
    private boolean clickLink(ArrayList<LinkInfo> infoList, float x, float y,
            int action) {
        // Scans segments in order and stops at the first non-plain one whose rectangles contain
        // the point. Down selects it and stores it in curInfo; up clears the selection and then
        // calls the listener.
        boolean isClicked = false;

        if (infoList != null) {
            int len = infoList.size();
            for (int i = 0; i < len; i++) {
                LinkInfo info = infoList.get(i);
                if (info.isCommonString()) {
                    continue;
                }
                if (info.contains(x, y)) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        info.setSelected(true);
                        invalidate();
                        curInfo = info;
                    } else if (action == MotionEvent.ACTION_UP) {
                        curInfo = null;
                        info.setSelected(false);
                        invalidate();
                        Listener.onClick(info);
                    }
                    isClicked = true;
                    break;
                }
            }
        }
        return isClicked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // Width must come first, because it stores displayWidth and the wrapping in
            // measureHeight reads it.
            int width = measureWidth(widthMeasureSpec);
            int height = measureHeight(heightMeasureSpec);
            setMeasuredDimension(width, height);
        } catch (Exception ex) {
            // On failure the measurement from the superclass call above stays in effect.
            ex.printStackTrace();
        }
    }

    /**
     * For non-EXACTLY specs, padding plus each segment's single-line width is summed and, for
     * AT_MOST, capped at the spec size. Example: padding 20, segments 100 and 150, spec 200 gives 120, then 270 >=
     * 200, so the width is 200.
     */
    private int measureWidth(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int initialWidth = getPaddingLeft() + getPaddingRight();
        int width = initialWidth;
        boolean autoWidth = false;

        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            autoWidth = true;
            if (autoWidth) {
                TextPaint tempPaint = null;
                if (tempPaint == null) {
                    tempPaint = new TextPaint();
                    tempPaint.setStyle(Paint.Style.FILL);
                    tempPaint.setAntiAlias(true);
                    tempPaint.setTextSize(getTextSize());
                }
                if (titleList != null && titleList.size() > 0) {
                    // UNSPECIFIED sets no cap, so the width is the padding plus the sum of the
                    // segments' widths.
                    int maxWidth = specMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : specSize;
                    int len = titleList.size();
                    for (int i = 0; i < len; i++) {
                        LinkInfo info = titleList.get(i);
                        String str = info.getContent();
                        // Empty segments are skipped and add no width.
                        if (TextUtils.isEmpty(str)) {
                            continue;
                        }
                        float wSize = tempPaint.measureText(str);
                        if (width + wSize >= maxWidth) {
                            width = maxWidth;
                            break;
                        } else {
                            width += wSize;
                        }
                    }
                }
            }
        }
        // Wrap width for both measureList and drawList, padding included.
        this.displayWidth = width;
        return width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Called for a completed tap on a non-plain segment, after its highlight has been cleared and
     * a redraw requested.
     */
    public interface OnClickLinkListener {
        void onClick(LinkInfo info);
    }

}
