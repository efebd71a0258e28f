package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation-list fragment base (closed OpenIM SDK): lists the
 * conversations of the logged-in account (newest first, with unread counts), refreshed when they
 * change. A tap goes to the bound list-operation advice first; an unhandled P2P tap opens the chat.
 */
public class IMBaseFragment extends Fragment implements Pointcut {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<YWConversation> conversations = new ArrayList<YWConversation>();
    private YWIMKit kit;
    private IMConversationListUI listUI;
    private IMConversationListOperation operation;
    private TextView emptyView;
    private BaseAdapter adapter;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        listUI = AdviceBinder.createAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, IMConversationListUI.class, this);
        if (listUI == null) {
            listUI = new IMConversationListUI(this);
        }
        operation = AdviceBinder.createAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, IMConversationListOperation.class, this);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = text(context, 18, Color.BLACK);
        title.setText(listUI.getTitle(context));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        emptyView = text(context, 14, Color.GRAY);
        emptyView.setText("暂无消息");
        root.addView(emptyView);
        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            public int getCount() {
                return conversations.size();
            }

            public Object getItem(int position) {
                return conversations.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.addView(text(context, 16, Color.BLACK));
                    row.addView(text(context, 13, Color.DKGRAY));
                }
                YWConversation conversation = conversations.get(position);
                String name = nameOf(context, conversation);
                int unread = conversation.getUnreadCount();
                ((TextView) row.getChildAt(0)).setText(unread > 0 ? name + " (" + unread + ")" : name);
                String content = conversation.getLatestContent();
                ((TextView) row.getChildAt(1)).setText(content == null ? "" : content);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWConversation conversation = conversations.get(position);
                if (operation != null && operation.onItemClick(IMBaseFragment.this, conversation)) {
                    return;
                }
                if (kit != null && conversation.getConversationBody() instanceof IYWContact) {
                    IYWContact peer = (IYWContact) conversation.getConversationBody();
                    startActivity(kit.getChattingActivityIntent(peer.getUserId(), peer.getAppKey()));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private String nameOf(Context context, YWConversation conversation) {
        Object body = conversation.getConversationBody();
        if (body instanceof YWCustomConversationBody) {
            String title = listUI.getCustomConversationTitle(context, conversation);
            return title != null ? title : ((YWCustomConversationBody) body).getIdentity();
        }
        return ((IYWContact) body).getUserId();
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        kit = YWAPI.getCurrentKit();
        if (kit != null) {
            kit.getConversationService().addConversationChangeListener(changeListener);
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (kit != null) {
            kit.getConversationService().removeConversationChangeListener(changeListener);
        }
    }

    private void refresh() {
        conversations.clear();
        if (kit != null) {
            conversations.addAll(kit.getConversationService().getConversationList());
        }
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
