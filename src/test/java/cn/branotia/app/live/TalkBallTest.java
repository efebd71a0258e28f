/*
 * Builds the community's live comment panel for post 1 through CircleLiveServiceImpl. Its three
 * views, the refresh icon, the comment list and the input area, are laid into a vertical box in a
 * bare activity. The list must show the post's comments. Sending one must toast success and reload
 * the list to four rows, with the new comment last and also present in the server's post detail.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.model.Comment;
import cn.branotia.plugin.community.serviceImpl.CircleLiveServiceImpl;
import cn.branotia.plugin.community.serviceImpl.LiveTalkBallAction;
import cn.branotia.plugin.community.serviceImpl.LiveTalkBallAction.LiveViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The community's live comment panel, as the plug-in's live service hands it to a host screen
 * (nothing in the app calls the service): the post's comments, and a new one sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class TalkBallTest {

    @Test
    public void commentsAndReply() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveTalkBallAction talk = new CircleLiveServiceImpl().generateCommentList(host, "1");
        LinearLayout box = new LinearLayout(host);
        box.setOrientation(LinearLayout.VERTICAL);
        // All three views come from the same action object, so they share its data.
        box.addView(talk.generateView(LiveViewType.REFRESHICON));
        // Width -1 is MATCH_PARENT; height 0 with weight 1 makes the comment list fill whatever
        // the icon and the input leave.
        box.addView(talk.generateView(LiveViewType.COREVIEW), new LinearLayout.LayoutParams(-1, 0, 1));
        box.addView(talk.generateView(LiveViewType.INPUTAREA));
        host.setContentView(box);
        AppRun.waitFor("comments", () -> AppRun.texts(box).contains("感谢分享！"));
        // isDataEmpty must be false once comments show, so the action's own data agrees with the
        // screen.
        assertFalse(talk.isDataEmpty());

        EditText input = (EditText) box.findViewById(R.id.input_comment);
        input.requestFocus();
        input.setText("直播间见");
        box.findViewById(R.id.send_tv).performClick();
        AppRun.waitFor("sent", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // The action object is also the list's adapter, and the cast relies on that.
        Adapter rows = (Adapter) talk;
        // Four rows are the earlier comments plus the new one at index 3.
        AppRun.waitFor("reloaded", () -> rows.getCount() == 4);
        assertEquals("直播间见", ((Comment) rows.getItem(3)).getContent());
        // The post detail is read straight from the server, so the comment is checked there and
        // not only in the reloaded list.
        assertTrue(LiveServer.get("/recruit_quan/circle_matchPostInfo", "tweetId", "1").contains("直播间见"));
    }
}
