/*
 * Opens the share panel with a web-type share intent and checks its two channel labels and the
 * share type it records. It then taps a channel and the root view, and finally checks that a bare
 * CircleShareActivity puts nothing into its content view. The steps run in a fixed order: the
 * panel must still be open after the item tap, so the tap on the root view is what finishes it.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.branotia.app.AppRun;
import cn.branotia.community.ui.activities.CircleShareActivity;
import cn.branotia.community.ui.activities.ShareCommonActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 7, as the code stands: the share panel lists the WeChat timeline and friend channels, a tap
 * records the channel only, a tap outside closes it; CircleShareActivity shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePanelTest {

    @Test
    public void panelListsTheChannelsAndClosesOnATapOutside() throws Exception {
        // The model extra is a JSON string holding a title and an in-app route; only the share
        // type is asserted later, and it is read through the static field.
        Intent intent = new Intent().putExtra(ShareCommonActivity.SHARE_TYPE, ShareCommonActivity.SHARE_TYPE_WEB)
                .putExtra(ShareCommonActivity.SHARE_MODEL, "{\"title\":\"李四的个人主页\",\"url\":\"lanchou://userHome?userId=1002\"}");
        ShareCommonActivity panel = Robolectric.buildActivity(ShareCommonActivity.class, intent).setup().get();
        GridView grid = (GridView) panel.findViewById(R.id.grid_share_panel);
        // The checks below count and read the grid's children, so both items must be laid out
        // first.
        AppRun.waitFor("panel", () -> grid.getChildCount() == 2);
        AppRun.screenshot(panel, new File("target/share-panel.png"));
        assertEquals("朋友圈\n微信好友\n", AppRun.texts(grid));
        // shareType is static on the activity class, so this reads state the activity set during
        // setup, not a value held by the instance.
        assertEquals(ShareCommonActivity.SHARE_TYPE_WEB, ShareCommonActivity.shareType);
        // Taps the second item (position 1, id 1); because the panel is still open afterwards,
        // this tap alone does not close it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertFalse(panel.isFinishing());
        panel.findViewById(R.id.root).performClick();
        assertTrue(panel.isFinishing());

        // Built with no intent extras; the whole expectation is an empty content view and an
        // activity that is not finishing.
        CircleShareActivity empty = Robolectric.buildActivity(CircleShareActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());
        assertFalse(empty.isFinishing());
    }
}
