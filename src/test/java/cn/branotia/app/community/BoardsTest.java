package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.community.ui.activities.BoardsActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.adapter.TweetListAdapter;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The boards (route "board"), a board's posts, and writing into the board. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardsTest {

    @Test
    public void boardsListABoardsPostsAndWriteIntoIt() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // The test only checks that the router started BoardsActivity, by reading the intent it
        // launched.
        BundleContextFactory.getInstance().openUri("lanchou://board", null);
        Intent routed = AppRun.started();
        assertEquals(BoardsActivity.class.getName(), routed.getComponent().getClassName());
        BoardsActivity boards = Robolectric.buildActivity(BoardsActivity.class, routed).setup().get();
        // Waits for one board title to appear before reading all the screen's texts.
        AppRun.waitForText(boards, "直播间");
        String screen = AppRun.texts(boards);
        assertTrue(screen, screen.contains("求职交流") && screen.contains("面试经验与求职心得") && screen.contains("实习分享"));
        AppRun.screenshot(boards, new File("target/boards.png"));

        ListView list = (ListView) boards.findViewById(R.id.board_list);
        // Row 0 is the board with id 1, 求职交流, and the next screen must list its three posts.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(boards).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("board_id", 0));
        TweetListInBoardActivity board = Robolectric.buildActivity(TweetListInBoardActivity.class, open).setup().get();
        // The posts arrive later, so the count is awaited rather than read at once.
        AppRun.waitForDelayed("board posts", () -> adapter(board).getCount() == 3);
        AppRun.waitForText(board, "动态:3");
        // Every listed post must belong to the opened board.
        for (int i = 0; i < 3; i++) {
            assertEquals("求职交流", adapter(board).getItem(i).getBoardName());
        }

        // the writer gets the board; its OK result reloads the list with the new post
        board.findViewById(R.id.head_bar_right_btn).performClick();
        Intent write = shadowOf(board).getNextStartedActivity();
        assertEquals(WriteTweetActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(1, write.getIntExtra("boardId", 0));
        // WriteTweetActivity is never built here, so the new post is put into the feed directly
        // for board 1.
        Feed.post(1, "板块里的新帖");
        // The OK result with refresh_list set to true makes the list reload. The new post then
        // comes first, giving 4 items with it at position 0.
        shadowOf(board).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("refresh_list", true));
        AppRun.waitForDelayed("new post", () -> adapter(board).getCount() == 4);
        assertEquals("板块里的新帖", adapter(board).getItem(0).getContent());
    }

    /**
     * Reads the adapter through Feed, the shared helper for these community tests.
     */
    private static TweetListAdapter adapter(Activity activity) {
        return Feed.adapter(activity);
    }
}
