/*
 * Plays one live session in portrait with an info overlay on top. onCreate loads the ijk player
 * libraries, wires the video view and LiveInfoView, and asks LiveInfoController for the live whose
 * id comes from the intent. onSuccess("getLiveInfo") then either shows a status message in the end
 * area or starts playback. Later, checkLiveChanged takes fresh live data and may start or restart
 * the player; it updates live and, for status 2, currentStatus, which the error listener and
 * showController read.
 */
package cn.branotia.live.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branotia.base.activity.BaseActivity;
import cn.branotia.base.util.Tools;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.live.model.Live;
import cn.branotia.core.util.StringUtils;
import cn.branotia.live.R;
import cn.branotia.live.controller.LiveInfoController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.media.AndroidMediaController;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

public class WatchLiveActivity extends BaseActivity implements View.OnClickListener {

    private Live live;
    private LiveInfoView liveInfoView;
    private AndroidMediaController controller;
    private IjkVideoView videoView;
    private View liveEndArea;
    private TextView liveEndStatus;
    private View fullScreenButton;
    /**
     * Stays 0 until checkLiveChanged sees status 2; after that, a player error shows the ended
     * message.
     */
    private int currentStatus = 0;

    private LiveInfoController liveInfoController;

    private GestureDetector mDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setTitleBarColor(this, R.color.black);
        setContentView(R.layout.activity_watch_live);
        liveInfoController = new LiveInfoController(this);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The native libraries must be loaded before the video view creates any player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoView = (IjkVideoView) findViewById(R.id.ijkPlayer);
        videoView.setBackgroundColor(Color.BLACK);
        liveInfoView = (LiveInfoView) findViewById(R.id.live_info_view);
        liveInfoView.setCloseListner(closeListener);
        liveInfoView.setLiveChangeActivity(this);

        liveEndArea = findViewById(R.id.live_end_area);
        liveEndArea.setOnClickListener(this);
        liveEndStatus = (TextView) findViewById(R.id.live_end_status);

        fullScreenButton = findViewById(R.id.full_screen_button);
        fullScreenButton.setOnClickListener(this);

        // A missing id gives -1 and a missing invite gives null; both are passed to the live query
        // as they are.
        long liveId = getIntent().getLongExtra("data_live_id", -1);
        String invite = getIntent().getStringExtra("data_live_invite_from");
        liveInfoController.queryLive(liveId, invite);
        // Touches on the video and on the end overlay are both sent to the info view's touch
        // listener.
        videoView.setOnTouchListener(liveInfoView.getOnTouchListener());
        liveEndArea.setOnTouchListener(liveInfoView.getOnTouchListener());

    }

    /**
     * Video type 1 makes the render view fill its parent; any other or null type wraps its
     * content. Each call creates a new media controller and sets the URI and listeners on the same
     * video view.
     */
    private void startPlayer(Live live) {
        if (null != live.getVideoType() && live.getVideoType().equals(1)) {
            videoView.setRenderViewLayout(FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            videoView.setRenderViewLayout(FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        controller = new AndroidMediaController(this, false);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(live.getPlayUrl()));
        videoView.start();
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Preparing the video hides the end overlay, including the loading message that
                // onSuccess set before starting the player.
                liveEndArea.setVisibility(View.GONE);
                Live live = WatchLiveActivity.this.live;
                if (live != null && live.getStatus() != null && live.getStatus() == 3) {
                    controller.show();
                    // Scales the video to screen width and puts the full-screen button 48dp above
                    // the video's bottom edge, with the video centered vertically. For example, a
                    // 1080 wide screen and a 1280x720 video give height 607; with a 1920 screen
                    // height and 48dp = 144px, margin = 960 + 303.5 - 144 = 1119.
                    int height = (int) ((float) ViewUtils.getScreenWidth()
                            / iMediaPlayer.getVideoWidth() * iMediaPlayer.getVideoHeight());
                    int margin = (int) (ViewUtils.getScreenHeight(WatchLiveActivity.this) / 2.0f
                            + height / 2.0f - Tools.getPixelByDip(WatchLiveActivity.this, 48));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            fullScreenButton
                                    .getLayoutParams();
                    layoutParams
                            .setMargins(0, margin, Tools.getPixelByDip(WatchLiveActivity.this,
                                    8), 0);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // The ended message appears on an error only once checkLiveChanged has recorded
                // status 2; any other error leaves the screen as it is.
                if (currentStatus == 2) {
                    setNoLive("直播已结束");
                }
                return false;
            }
        });
    }

    @Override
    public void onSuccess(String action) {
        if ("getLiveInfo".equals(action)) {
            live = liveInfoController.getLive();
            if (live != null) {
                liveInfoView.setLive(live);
                // Status 0 and 2 only show a message. Any other status, including null, plays when
                // a play URL exists, and a blank URL shows the not-started text instead.
                if (Integer.valueOf(0).equals(live.getStatus())) {
                    //设为无直播控，并提示视频未开始
                    setNoLive("直播未开始");
                } else if (Integer.valueOf(2).equals(live.getStatus())) {
                    //设为无视频控，并提示视频已结束
                    setNoLive("直播已结束");
                } else {
                    //设为有视频控，并播放视频
                    if (StringUtils.isBlank(live.getPlayUrl())) {
                        //设为无直播控，并提示视频未开始
                        setNoLive("直播未开始");
                    } else {
                        // The loading text stays in the end area until onPrepared hides it.
                        setNoLive("视频加载中...");
                        startPlayer(live);
                    }
                }
            }
        }
    }

    /**
     * Shows the given text over the player with the end area, whether it is a status message or
     * the loading text.
     */
    private void setNoLive(final String statusString) {
        liveEndStatus.setText(statusString);
        liveEndStatus.setVisibility(View.VISIBLE);
        liveEndArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (liveInfoView != null) {
            // The info view is cleaned up first, then the player is suspended.
            liveInfoView.onDestroy();
        }
        videoView.suspend();
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WatchLiveActivity.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_end_area) {
            liveEndArea.requestFocus();
        } else if (v.getId() == R.id.full_screen_button) {
            // Full screen sets the fullscreen and no-limits window flags, then asks for landscape.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Status 2 only records currentStatus; playback goes on until the player reports an error. A
     * live that moves from status 0 to 1 with a play URL hides the overlay and starts playing, and
     * any other change of a non-blank play URL restarts the player. For example, old 0 and new 1
     * with a URL starts playback. The previous live from onSuccess must already be set.
     */
    public void checkLiveChanged(Live newLive) {
        if (Integer.valueOf(2).equals(newLive.getStatus())) {
            currentStatus = newLive.getStatus();
        } else if (StringUtils.isNotBlank(newLive.getPlayUrl()) && Integer.valueOf(1).equals(newLive.getStatus())
                && Integer.valueOf(0).equals(live.getStatus())) {
            liveEndArea.setVisibility(View.GONE);
            startPlayer(newLive);
        } else if (StringUtils.isNotBlank(newLive.getPlayUrl()) && !newLive.getPlayUrl().equals
                (live.getPlayUrl())) {
            startPlayer(newLive);
        }
        // Always replaced, so the next change and the status checks in onPrepared and
        // showController compare against the latest data.
        live = newLive;
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    public void showController() {
        // Only status 3 shows the controller, the same condition onPrepared uses.
        if (live != null && live.getStatus() != null && live.getStatus() == 3) {
            controller.show();
        }
    }
}
