package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.core.live.model.Live;
import cn.branotia.live.R;
import cn.branotia.live.activity.LiveQuestionView;
import cn.branotia.live.controller.PollingController;
import cn.branotia.live.util.CustomLiveRecorderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The rules the live screens rest on: the poll's time cursor and a changed live, the streamer's
 * answer, the licence check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRulesTest {

    @Test
    public void eachPollBringsOnlyWhatCameSinceAndTheLiveAsItIsNow() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        final List<String> done = new ArrayList<String>();
        PollingController polling = new PollingController(app, new ControllerListener() {
            @Override
            public void onComplete(String action) {
                done.add(action);
            }

            @Override
            public void onError(String action) {
                done.add("error");
            }
        });

        polling.polling(1L);
        AppRun.waitFor("first poll", () -> done.size() == 1);
        assertEquals("主播好！", polling.getDanmakuList().get(0).getContent());
        assertEquals(2, polling.getQuestionCount());
        assertEquals(Integer.valueOf(1), polling.getLive().getStatus());
        polling.polling(1L);
        AppRun.waitFor("second poll", () -> done.size() == 2);
        assertTrue(polling.getDanmakuList().isEmpty());

        LiveServer.get("/i/danmaku/commit.html", "token", "seed-token-1002", "liveId", "1", "content", "下播了");
        LiveServer.get("/i/live/stop.html", "token", "seed-token-1002", "liveId", "1");
        polling.polling(1L);
        AppRun.waitFor("third poll", () -> done.size() == 3);
        assertEquals(1, polling.getDanmakuList().size());
        assertEquals("李四", polling.getDanmakuList().get(0).getUserName());
        assertEquals(Integer.valueOf(2), polling.getLive().getStatus());
        assertNull(polling.getLive().getPlayUrl());
        assertEquals("[polling, polling, polling]", done.toString());
    }

    /** The streamer's panel (record mode, as the camera screen holds it) answers a question. */
    @Test
    public void theStreamersPanelAnswers() throws Exception {
        StubServer.start();
        LiveServer.get("/i/live/question/commit.html", "token", "seed-token-1001", "liveId", "4", "content", "回放能下载吗？");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().setContext(screen.getApplication());
        AppContext.getInstance().setCachedLoginToken("seed-token-1002");
        LiveQuestionView panel = new LiveQuestionView(screen);
        screen.setContentView(panel);
        panel.setAsker(false);
        Live live = new Live();
        live.setLiveId(4L);
        panel.setLive(live);
        panel.setQuestionCount(1);
        panel.findViewById(R.id.question_bag_area).performClick();
        ListView list = ((RefreshableListView) panel.findViewById(R.id.question_list_view)).getOriList();
        AppRun.waitFor("questions", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        TextView answer = (TextView) list.getChildAt(0).findViewById(R.id.question_item_action);
        assertEquals("回答", answer.getText().toString());
        answer.performClick();
        AppRun.waitFor("answered", () -> LiveServer.get("/i/live/polling.html", "liveId", "4").contains("回放能下载吗？"));
    }

    @Test
    public void theRecorderRefusesToPushWithoutASuccessfulAuthorisation() {
        CustomLiveRecorderManager recorder = new CustomLiveRecorderManager();
        recorder.init("rtmp://www.service-host.example/live/push?liveId=1", "flv");
        recorder.addVideoStream();
        recorder.addAudioStream();
        try {
            recorder.start(RuntimeEnvironment.getApplication(), "www.service-host.example");
            throw new AssertionError("pushed without authorisation");
        } catch (RuntimeException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().startsWith("Authentication failure"));
        }
        try {
            recorder.getLiveStreamStatus();
            throw new AssertionError("recording after the refusal");
        } catch (RuntimeException notStarted) {
            assertEquals("Live recorder manager has not been started!", notStarted.getMessage());
        }
    }
}
