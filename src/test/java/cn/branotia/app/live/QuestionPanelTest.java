/*
 * Works through the logged-in viewer's question panel on live 1. Ten questions are posted with
 * user 1002's token, so the count goes from 2 to 12 and the list needs a second page. The mine tab
 * then shows only the viewer's own question. Supporting it raises the support banner; when the
 * streamer's token answers it, the answering banner shows. The close button then hides the panel.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.live.R;
import cn.branotia.live.activity.WatchLiveActivity;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The questions panel of a viewer: all and mine, support; the support and answering banners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class QuestionPanelTest {

    @Test
    @SuppressWarnings("unchecked")
    public void allMineSupportAndBanners() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        WatchLiveActivity watch = WatchLiveTest.watch(1);
        // The index is appended so the tenth question has its own text to wait for in the list
        // below.
        for (int i = 1; i <= 10; i++) {
            LiveServer.get("/i/live/question/commit.html", "token", "seed-token-1002", "liveId", "1", "content", "主播几年工作经验？" + i);
        }
        TextView count = (TextView) watch.findViewById(R.id.question_count);
        // 12 is the 2 questions live 1 starts with plus the 10 just posted.
        AppRun.waitFor("count", () -> "12".equals(count.getText().toString()));

        watch.findViewById(R.id.question_bag_area).performClick();
        View panel = watch.findViewById(R.id.question_list_view);
        AppRun.waitFor("all", () -> AppRun.texts(panel).contains("李四：主播几年工作经验？10"));
        assertTrue(AppRun.texts(panel).contains("支持"));
        ListView list = ((RefreshableListView) panel).getOriList();
        list.setSelection(list.getAdapter().getCount() - 1);
        // Scrolling to the last row loads the rest: 12 rows after the headers.
        AppRun.waitFor("load more", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);
        watch.findViewById(R.id.question_list_mine_unselect).performClick();
        // The mine tab counts as shown once no row carries the other user's name prefix.
        AppRun.waitFor("mine", () -> !AppRun.texts(panel).contains("李四："));
        assertTrue(AppRun.texts(panel).contains("张三：薪资怎么谈？"));

        list.setSelection(0);
        shadowOf(list).populateItems();
        // In the mine tab the first row is the viewer's question, and its action button is
        // support.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.question_item_action).performClick();
        // each banner hides itself when its animation ends: what it showed stays in its texts
        TextView support = (TextView) watch.findViewById(R.id.question_support_content);
        AppRun.waitFor("support banner", () -> "张三：薪资怎么谈？".equals(support.getText().toString()));
        // The support amount reads 1 after the one support.
        assertEquals("1", ((TextView) watch.findViewById(R.id.question_support_amount)).getText().toString());

        Map<String, Object> reply = new ObjectMapper().readValue(
                LiveServer.get("/i/live/question/list.html", "liveId", "1", "userId", "1001"), Map.class);
        Map<String, Object> first = ((List<Map<String, Object>>) reply.get("ret")).get(0);
        assertEquals(1, first.get("price"));
        // Answering with the viewer's token must fail, so the reply must not carry retCode 200.
        assertFalse(LiveServer.get("/i/live/question/answer.html", "token", "seed-token-1001",
                "questionId", "" + first.get("questionId")).contains("\"retCode\":200"));
        // The streamer's token is accepted, and the watch screen learns of the answer only through
        // its polls.
        LiveServer.get("/i/live/question/answer.html", "token", "seed-token-1002", "questionId", "" + first.get("questionId"));
        TextView answering = (TextView) watch.findViewById(R.id.answering_question_content);
        AppRun.waitFor("answering banner", () -> "张三：薪资怎么谈？".equals(answering.getText().toString()));
        assertEquals("1", ((TextView) watch.findViewById(R.id.answering_question_price)).getText().toString());
        watch.findViewById(R.id.question_list_close).performClick();
        // The close button hides the whole question area, not just the list.
        assertEquals(View.GONE, watch.findViewById(R.id.question_list_area).getVisibility());
    }
}
