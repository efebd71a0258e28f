package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMBaseActivity;

/**
 * Stand-in for the IM SDK's chat screen (closed OpenIM SDK): the messages with one peer, a text
 * box and a send button. Opening it marks the conversation read; tapping the title asks the
 * account's avatar-click hook for the peer's profile.
 */
public class ChattingActivity extends IMBaseActivity implements Pointcut {

    public static final String EXTRA_USER_ID = "im_user_id";
    public static final String EXTRA_APP_KEY = "im_app_key";
    public static final String EXTRA_PEER_ID = "im_peer_id";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private YWIMKit kit;
    private String peerId;
    private String appKey;
    private YWConversation conversation;
    private ArrayAdapter<String> adapter;

    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appKey = getIntent().getStringExtra(EXTRA_APP_KEY);
        peerId = getIntent().getStringExtra(EXTRA_PEER_ID);
        kit = YWAPI.getIMKitInstance(getIntent().getStringExtra(EXTRA_USER_ID), appKey);
        conversation = kit.getConversationService().getP2PConversation(peerId);

        IMChattingPageUI pageUI = AdviceBinder.createAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class, this);
        if (pageUI == null) {
            pageUI = new IMChattingPageUI(this);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setPadding(24, 16, 24, 16);
        title.setText(pageUI.getTitle(this, peerId));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IYWContactHeadClickCallback callback = kit.getContactService().getContactHeadClickCallback();
                Intent intent = callback == null ? null : callback.onShowProfileActivity(peerId, appKey);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        root.addView(title);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                input.setText("");
                kit.getConversationService().sendP2PMessage(peerId, YWMessage.createTextMessage(text), new IWxCallback() {
                    public void onSuccess(Object... result) {
                    }

                    public void onError(int code, String info) {
                        Toast.makeText(ChattingActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }

                    public void onProgress(int progress) {
                    }
                });
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        kit.getConversationService().addConversationChangeListener(changeListener);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        kit.getConversationService().removeConversationChangeListener(changeListener);
    }

    private void refresh() {
        if (conversation.getUnreadCount() > 0) {
            kit.getConversationService().markReaded(conversation);
        }
        adapter.clear();
        for (YWMessage message : conversation.getMessages()) {
            String who = peerId.equals(message.getAuthorUserId()) ? peerId : "我";
            adapter.add(who + ": " + message.getMessageBody().getContent());
        }
    }
}
