/*
 * Converts between stored tweet text, where mentions and topics are anchor tags, and what the user
 * sees or taps. generateUserTag and generateTopicTag build tags. parseStr splits text first on
 * tags and then, in the gaps between them, on web, e-mail and phone matches. getShowText reduces
 * each tag to its shown text. setForegroundColorSpan puts a tag into an editor so that only its
 * shown part is visible, and saveRecentAtUsers stores the mentioned user ids in preferences, with
 * the latest mentions first.
 */
package cn.branotia.community.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import cn.branotia.community.config.Preference;
import cn.branotia.community.model.LinkInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of tweets and comments. A mention or a topic is written into the text as a tag
 * <a href="lanchou://userHome?userId=12">@nick</a> / <a href="lanchou://topic?topicId=3">#title#</a>;
 * parseStr cuts a text into plain parts, tags, web addresses, e-mail addresses and phone numbers.
 */
public class ParseNewsInfoUtil {
    private static final String USER_URL = "lanchou://userHome?userId=";
    private static final String TOPIC_URL = "lanchou://topic?topicId=";
    /**
     * Group 1 is the href and group 2 the shown text; the lazy (.*?) stops at the first closing
     * tag, so two tags in a row give two matches.
     */
    private static final Pattern TAG = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>");
    /**
     * Matches only the opening part of a user tag and captures the digits of the id; topic tags
     * and other hrefs do not match.
     */
    private static final Pattern USER_TAG = Pattern.compile("<a href=\"" + Pattern.quote(USER_URL) + "(\\d+)\">");
    private static final Pattern LINK = Pattern.compile(
            "((?:https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+)"
            + "|([\\w.+\\-]+@[\\w\\-]+(?:\\.[\\w\\-]+)+)"
            + "|((?<!\\d)(?:1\\d{10}|0\\d{2,3}-\\d{7,8})(?!\\d))");
    private static final String RECENT_AT_USERS = "recent_at_users";
    private static final int MAX_RECENT_AT_USERS = 10;

    public static String generateUserTag(int userId, String text) {
        return "<a href=\"" + USER_URL + userId + "\">" + text + "</a>";
    }

    public static String generateTopicTag(int topicId, String title) {
        return "<a href=\"" + TOPIC_URL + topicId + "\">#" + title + "#</a>";
    }

    public static ArrayList<LinkInfo> parseStr(String str) {
        ArrayList<LinkInfo> list = new ArrayList<LinkInfo>();
        if (str == null) {
            return list;
        }
        Matcher m = TAG.matcher(str);
        int start = 0;
        // Text before each tag goes through addLinks, and the tag itself becomes one TYPE_TAG
        // entry. Example: "hi <a href=\"x\">@a</a>" gives COMMON "hi " and then TAG with text "@a"
        // and target "x".
        while (m.find()) {
            addLinks(list, str.substring(start, m.start()));
            list.add(new LinkInfo(m.group(2), m.group(1), LinkInfo.TYPE_TAG));
            start = m.end();
        }
        // An empty tail adds nothing, because addLinks skips empty plain parts.
        addLinks(list, str.substring(start));
        return list;
    }

    private static void addLinks(ArrayList<LinkInfo> list, String str) {
        Matcher m = LINK.matcher(str);
        int start = 0;
        while (m.find()) {
            // Plain text between matches is added only when it is not empty, so two adjacent links
            // produce no empty entry.
            if (m.start() > start) {
                list.add(new LinkInfo(str.substring(start, m.start()), null, LinkInfo.TYPE_COMMON));
            }
            String s = m.group();
            if (m.group(1) != null) {
                list.add(new LinkInfo(s, s.startsWith("www.") ? "http://" + s : s, LinkInfo.TYPE_WEB));
            } else if (m.group(2) != null) {
                list.add(new LinkInfo(s, "mailto:" + s, LinkInfo.TYPE_EMAIL));
            } else {
                list.add(new LinkInfo(s, "tel:" + s, LinkInfo.TYPE_PHONE));
            }
            start = m.end();
        }
        if (start < str.length()) {
            list.add(new LinkInfo(str.substring(start), null, LinkInfo.TYPE_COMMON));
        }
    }

    /**
     * The text as the reader sees it: each tag replaced by its shown part.
     */
    public static String getShowText(String str) {
        return str == null ? null : TAG.matcher(str).replaceAll("$2");
    }

    /**
     * Inserts tag at the cursor; the shown part is coloured and the rest of the tag is drawn at
     * size 0, so the editor shows only "shown" while its text holds the whole tag.
     */
    public static void setForegroundColorSpan(Context context, EditText editText, String shown, String tag) {
        Editable editable = editText.getText();
        // getSelectionStart gives -1 when the editor has no cursor; clamping to 0 inserts the tag
        // at the front in that case.
        int start = Math.max(editText.getSelectionStart(), 0);
        editable.insert(start, tag);
        // If shown does not occur inside tag, the whole tag is coloured and nothing is shrunk.
        int shownStart = tag.indexOf(shown);
        if (shownStart < 0) {
            shownStart = 0;
            shown = tag;
        }
        int shownEnd = shownStart + shown.length();
        // Size 0 spans cover only the non-empty stretches before and after the shown part; for a
        // user tag these are the opening <a href=...> part and the closing </a>.
        if (shownStart > 0) {
            editable.setSpan(new AbsoluteSizeSpan(0), start, start + shownStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editable.setSpan(new ForegroundColorSpan(Color.rgb(0x2a, 0x7a, 0xd9)), start + shownStart, start + shownEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (shownEnd < tag.length()) {
            editable.setSpan(new AbsoluteSizeSpan(0), start + shownEnd, start + tag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The cursor goes after the whole hidden tag, so typing continues outside it.
        editText.setSelection(start + tag.length());
    }

    /**
     * Puts the users mentioned in text first in the "|"-joined id list "recent_at_users".
     */
    public static void saveRecentAtUsers(Context context, String text) {
        if (text == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        Matcher m = USER_TAG.matcher(text);
        while (m.find()) {
            // Each id is kept once, in the order of its first mention.
            if (!ids.contains(m.group(1))) {
                ids.add(m.group(1));
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        Preference preference = new Preference(context);
        String old = preference.getString(RECENT_AT_USERS);
        if (old != null && old.length() > 0) {
            // Stored ids follow the new ones, with repeats skipped, so a user mentioned again
            // moves to the front.
            for (String id : old.split("\\|")) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // Only the first 10 ids are written. For example, 3 new ids and 9 distinct stored ids keep
        // the 3 new ones and the first 7 stored ones.
        for (int i = 0; i < ids.size() && i < MAX_RECENT_AT_USERS; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(ids.get(i));
        }
        preference.putString(RECENT_AT_USERS, sb.toString());
    }
}
