/*
 * Runs with a plain Application, so nothing is set up for the test beyond what each method does
 * itself. The first test posts a question to live 4 as user 1001. It then builds the question
 * panel by hand in a bare activity, with user 1002's token cached and asker mode off, and expects
 * tapping the row's action to answer the question. The second test gives the recorder manager its
 * streams and expects start to throw an authentication failure. Afterwards the manager must still
 * count as not started.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.core.live.model.Live;
import cn.branotia.live.R;
import cn.branotia.live.activity.LiveQuestionView;
import cn.branotia.live.util.CustomLiveRecorderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The rules the live screens rest on: the streamer's answer (record mode), the licence check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveRulesTest {

    /** The streamer's panel (record mode, as the camera screen holds it) answers a question. */
    @Test
    public void theStreamersPanelAnswers() throws Exception {
        // The stub server is started by hand here and must run before the question is posted on
        // the next line.
        StubServer.start();
        LiveServer.get("/i/live/question/commit.html", "token", "seed-token-1001", "liveId", "4", "content", "回放能下载吗？");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The context and the cached token go on the shared AppContext singleton, so the panel's
        // requests carry user 1002's token.
        AppContext.getInstance().setContext(screen.getApplication());
        AppContext.getInstance().setCachedLoginToken("seed-token-1002");
        LiveQuestionView panel = new LiveQuestionView(screen);
        screen.setContentView(panel);
        // Asker mode off is the streamer's side, where the row action reads as an answer; a
        // viewer's panel shows support instead.
        panel.setAsker(false);
        Live live = new Live();
        live.setLiveId(4L);
        panel.setLive(live);
        // A count of 1 matches the single question posted above.
        panel.setQuestionCount(1);
        panel.findViewById(R.id.question_bag_area).performClick();
        ListView list = ((RefreshableListView) panel.findViewById(R.id.question_list_view)).getOriList();
        // The adapter is filled from the server after the bag area opens the panel, so the test
        // waits for exactly one row.
        AppRun.waitFor("questions", () -> list.getAdapter().getCount() == 1);
        // Robolectric lays no rows out by itself; populateItems creates the child views that
        // getChildAt(0) returns.
        shadowOf(list).populateItems();
        TextView answer = (TextView) list.getChildAt(0).findViewById(R.id.question_item_action);
        assertEquals("回答", answer.getText().toString());
        answer.performClick();
        // The answer is checked on the server: the polling reply for live 4 must now carry the
        // question text.
        AppRun.waitFor("answered", () -> LiveServer.get("/i/live/polling.html", "liveId", "4").contains("回放能下载吗？"));
    }

    @Test
    public void theRecorderRefusesToPushWithoutASuccessfulAuthorisation() {
        CustomLiveRecorderManager recorder = new CustomLiveRecorderManager();
        // The push URL and the host given to start below name the same server, and no
        // authorisation step comes between them.
        recorder.init("rtmp://www.service-host.example/live/push?liveId=1", "flv");
        recorder.addVideoStream();
        recorder.addAudioStream();
        try {
            // Any RuntimeException counts as the refusal; reaching the next line means start
            // pushed and the test fails.
            recorder.start(Robolectric.buildActivity(Activity.class).get(), "www.service-host.example");
            throw new AssertionError("pushed without authorisation");
        } catch (RuntimeException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().startsWith("Authentication failure"));
        }
        try {
            // A refused start must leave the manager unstarted, so asking for the stream status
            // throws the not-started error.
            recorder.getLiveStreamStatus();
            throw new AssertionError("recording after the refusal");
        } catch (RuntimeException notStarted) {
            assertEquals("Live recorder manager has not been started!", notStarted.getMessage());
        }
    }
}
