package cn.branotia.community.model;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One segment of a text cut by ParseNewsInfoUtil: plain text, an e-mail address, a phone number,
 * a web address or a tag (user / topic). IntroView records the rectangles the segment is drawn in
 * for hit tests.
 */
public class LinkInfo {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_TAG = 4;

    private String content;
    private String url;
    private int type;
    private boolean selected;
    private ArrayList<RectF> rectFList = new ArrayList<RectF>();

    public LinkInfo(String content, String url, int type) {
        this.content = content;
        this.url = url;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    /**
     * The address the segment opens: a web address, mailto:/tel: or a lanchou:// page.
     */
    public String getUrl() {
        return url;
    }

    public boolean isCommonString() {
        return type == TYPE_COMMON;
    }

    public boolean isEmail() {
        return type == TYPE_EMAIL;
    }

    public boolean isPhoneNumber() {
        return type == TYPE_PHONE;
    }

    public boolean isWebUrl() {
        return type == TYPE_WEB;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<RectF> getRectFList() {
        return rectFList;
    }

    public void addRectF(RectF rectF) {
        rectFList.add(rectF);
    }

    public boolean contains(float x, float y) {
        for (RectF rectF : rectFList) {
            if (rectF.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
