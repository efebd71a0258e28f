package cn.branotia.app.community;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.plugin.community.R;

import stubserver.StubServer;

import java.util.List;
import java.util.Map;

/** What the community tests share: lists and rows, dialogs and menus, a screen's fields, the stub state. */
final class Feed {

    private Feed() {
    }

    /** The stub server's post with that id (comments, likeUserIds ...). */
    static Map<String, Object> tweet(int tweetId) {
        return StubServer.state().community.tweet(tweetId);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> comments(int tweetId) {
        return (List<Map<String, Object>>) tweet(tweetId).get("comments");
    }

    @SuppressWarnings("unchecked")
    static List<Object> likes(Map<String, Object> item) {
        Object likes = item.get("likeUserIds");
        return likes == null ? java.util.Collections.emptyList() : (List<Object>) likes;
    }

    static List<Map<String, Object>> reports() {
        return StubServer.state().community.reports;
    }

    /** Clicks the dialog's button with that text. */
    static void click(android.app.Dialog dialog, String text) {
        View button = AppRun.withText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no " + text + " in:\n" + AppRun.texts(dialog.getWindow().getDecorView()));
        }
        button.performClick();
    }

    /** The titles of the context menu the activity builds for view. */
    static List<String> contextMenu(Activity activity, View view) {
        List<String> titles = new java.util.ArrayList<String>();
        android.view.ContextMenu menu = (android.view.ContextMenu) java.lang.reflect.Proxy.newProxyInstance(
                Feed.class.getClassLoader(), new Class<?>[] {android.view.ContextMenu.class}, (proxy, method, args) -> {
                    if (method.getName().equals("add") && args.length == 4) {
                        titles.add(String.valueOf(args[3]));
                    }
                    return null;
                });
        activity.onCreateContextMenu(menu, view, null);
        return titles;
    }

    /** A private field of a screen (state the screen keeps without showing it). */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static ListView list(Activity activity) {
        return ((RefreshableListView) activity.findViewById(R.id.refresh_list)).getOriList();
    }

    /** The adapter of the screen's refresh_list, without its header. */
    @SuppressWarnings("unchecked")
    static <T> T adapter(Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        return (T) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The row of the list holding view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A post of 1002 added to the server, as the writer would. */
    static void post(int boardId, String content) {
        Map<String, Object> tweet = new java.util.LinkedHashMap<String, Object>();
        tweet.put("userId", 1002);
        tweet.put("boardId", boardId);
        tweet.put("topicId", 0);
        tweet.put("content", content);
        synchronized (StubServer.state()) {
            StubServer.state().community.addTweet(tweet);
        }
    }
}
