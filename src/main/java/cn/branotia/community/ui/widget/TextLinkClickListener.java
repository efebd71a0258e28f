/*
 * Callback for a tapped text link, given its view and clicked string.
 */
package cn.branotia.community.ui.widget;

import android.view.View;

public interface TextLinkClickListener {
    void onTextLinkClick(View textView, String clickedString);
}
