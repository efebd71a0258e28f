package cn.branotia.im.chat;

import android.content.Context;

import cn.branotia.app.R;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;

/**
 * Titles the chat screen as a private message instead of showing the peer's IM account id.
 */
public class CustomChattingUI extends IMChattingPageUI {

    public CustomChattingUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public String getTitle(Context context, String peerId) {
        return context.getString(R.string.im_chatting_title);
    }
}
