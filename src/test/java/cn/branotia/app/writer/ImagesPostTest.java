/*
 * Fakes the device album: a content provider returns a static cursor of ten generated photo paths.
 * From a board's post list the test opens the writer, picks pictures in AllImageActivity, removes
 * one, adds a camera shot and sends. Each result travels between activities by hand through
 * receiveResult, in the order the screens were started. It then checks the post stored by the stub
 * server, including the resized sizes, and waits for the board to reload with the new post.
 */
package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.AllImageActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Job 2: nine pictures attached from the album (at most 9), one removed, one taken with the camera;
 * on send they are resized, uploaded and the board's new post carries their addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesPostTest {

    /**
     * Static because Robolectric creates Album itself through its no-argument constructor. The
     * provider has no other way to reach the rows the test adds.
     */
    static final MatrixCursor ALBUM = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

    /** The device's pictures as the media provider lists them. */
    public static class Album extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query gets the same cursor, whatever its URI, projection or selection. Its only
         * column is the image file path.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return ALBUM; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void attachFromAlbumAndCameraThenSend() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        // The hues run from 0 to 324 degrees in steps of 36, so each photo has its own color. p0
        // is 2000x1500 and p1 to p9 are 300x200.
        for (int i = 0; i < 10; i++) {
            int color = Color.HSVToColor(new float[] {i * 36, 1, 1});
            ALBUM.addRow(new Object[] {Writer.photo(dcim, "p" + i + ".jpg", i == 0 ? 2000 : 300, i == 0 ? 1500 : 200, color)});
        }
        // Registered under the authority media, which MediaStore URIs use, so the album screen's
        // queries land on ALBUM.
        Robolectric.setupContentProvider(Album.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        TweetListInBoardActivity board = Robolectric.buildActivity(TweetListInBoardActivity.class,
                new Intent().putExtra("board_id", 2)).setup().get();
        // The board starts with one post. A count of 2 later shows that the new post arrived.
        AppRun.waitForDelayed("board posts", () -> SendPostTest.adapter(board).getCount() == 1);
        board.findViewById(R.id.head_bar_right_btn).performClick();
        Intent write = shadowOf(board).getNextStartedActivity();
        WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class, write).setup().get();

        // the album: a tenth pick is refused, OK returns nine
        writer.findViewById(R.id.img_albums).performClick();
        Intent albumIntent = shadowOf(writer).getNextStartedActivity();
        AllImageActivity album = Robolectric.buildActivity(AllImageActivity.class, albumIntent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.image_grid);
        // Ten clicks at positions 0 to 9. The tenth is refused with the limit toast, which leaves
        // nine picked.
        for (int i = 0; i < 10; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // The third text line of the album screen is its confirm button, and it shows the picked
        // count.
        assertEquals("确定(9)", AppRun.texts(album).split("\n")[2]);
        Writer.screenshot(album, "writer-album");
        album.findViewById(R.id.head_bar_right_btn).performClick();
        // The album's result intent is handed to the writer as its activity result.
        shadowOf(writer).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertEquals(9, shown(writer));
        // Pictures alone, with no text, are enough to enable sending.
        assertTrue(writer.findViewById(R.id.head_bar_right_btn).isEnabled());

        // remove the second picture, then take one with the camera; a tenth is refused
        ((FrameLayout) writer.findViewById(R.id.container_img1)).getChildAt(1).performClick();
        assertEquals(8, shown(writer));
        writer.findViewById(R.id.camera_img).performClick();
        Intent camera = shadowOf(writer).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file. The test writes a 200x300 white photo there and
        // then reports RESULT_OK with an empty intent, as a camera app would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Writer.photo(shot.getParentFile(), shot.getName(), 200, 300, Color.WHITE);
        shadowOf(writer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(9, shown(writer));
        writer.findViewById(R.id.camera_img).performClick();
        // With nine pictures attached, a further camera tap starts no activity and repeats the
        // limit toast.
        assertNull(shadowOf(writer).getNextStartedActivity());
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        Writer.screenshot(writer, "writer-images");

        // send without text: the pictures are resized, uploaded, and the post carries their addresses
        writer.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitForDelayed("sent", writer::isFinishing);
        Map<String, Object> tweet = Writer.lastTweet();
        assertEquals(2, tweet.get("type"));
        assertEquals(2, tweet.get("boardId"));
        // A post sent with no text gets this fixed content.
        assertEquals("分享图片", tweet.get("content"));
        List<Map<String, Object>> images = (List<Map<String, Object>>) tweet.get("imageList");
        assertEquals(9, images.size());
        // p0, at 2000x1500, is scaled to 1280x960, which keeps its 4:3 ratio with the long side at
        // 1280. The camera shot at index 8 (added last) keeps 200x300, so small pictures are not
        // enlarged.
        assertEquals(1280, images.get(0).get("thumbnailWidth"));
        assertEquals(960, images.get(0).get("thumbnailHeight"));
        assertEquals(200, images.get(8).get("thumbnailWidth"));
        assertEquals(300, images.get(8).get("thumbnailHeight"));

        // the board's list reloads; its pictures come from those addresses
        shadowOf(board).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        AppRun.waitForDelayed("new post", () -> SendPostTest.adapter(board).getCount() == 2);
        assertEquals(9, SendPostTest.adapter(board).getItem(0).getImageList().size());
        Writer.screenshot(board, "writer-board-feed");
    }

    /**
     * Counts the views under the editor whose id entry name starts with container_img, one per
     * attached picture. Views without an id are skipped first, because getResourceEntryName throws
     * for NO_ID.
     */
    private static int shown(Activity writer) {
        return Writer.find(writer.findViewById(R.id.editor_scroll_view),
                v -> v.getId() != View.NO_ID && writer.getResources().getResourceEntryName(v.getId()).startsWith("container_img")).size();
    }
}
