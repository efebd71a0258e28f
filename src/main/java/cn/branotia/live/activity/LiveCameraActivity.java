/*
 * Runs the streamer's side of a live. onCreate starts the camera preview and asks
 * LiveInfoController to commit a live. onSuccess starts pushing once the live comes back. Closing
 * stops the push, asks the server to stop the live, and finishes only after that succeeds. The
 * activity listens to both the overlay buttons and the controller, so onClick, onSuccess and
 * onComplete share the pushing flag, the recorder and the live field.
 */
package cn.branotia.live.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;

import cn.branotia.base.activity.BaseActivity;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.core.live.model.Live;
import cn.branotia.live.R;
import cn.branotia.live.controller.LiveInfoController;
import cn.branotia.live.util.CustomLiveRecorderManager;

import com.duanqu.qupai.live.LiveCamera;
import com.duanqu.qupai.stage.android.Stage;
import com.duanqu.qupai.stage.android.StageSurfaceOutput;

/**
 * The streamer's screen: camera preview under a LiveInfoView in recording mode. It opens a live
 * on the server, pushes to the returned URL, and closes the live when the streamer leaves.
 */
public class LiveCameraActivity extends BaseActivity implements View.OnClickListener, ControllerListener {

    private LiveInfoView liveInfoView;
    private StageSurfaceOutput surfaceOutput;
    private LiveCamera camera;
    private CustomLiveRecorderManager recorderManager;
    /**
     * True only between a successful recorder start and stopPush; onComplete reconnects only while
     * this flag is set.
     */
    private boolean pushing;
    /**
     * Host part of the push URL, kept for the start call and for later reconnects.
     */
    private String pushHost;

    private LiveInfoController liveInfoController;
    /**
     * Stays null until the commit succeeds. While it is null, closeLive finishes directly instead
     * of asking the server to stop the live.
     */
    private Live live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_live_camera);
        liveInfoController = new LiveInfoController(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        surfaceOutput = new StageSurfaceOutput(new Stage());
        surfaceOutput.setSurfaceSize(metrics.widthPixels, metrics.heightPixels);
        surfaceOutput.setViewport(0, 0, metrics.widthPixels, metrics.heightPixels);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(surfaceOutput);
        surfaceOutput.start();
        camera = new LiveCamera();
        camera.open();

        liveInfoView = (LiveInfoView) findViewById(R.id.live_info_view);
        liveInfoView.setRotateCameraListener(this);
        liveInfoView.setBeautyListener(this);
        liveInfoView.setFlashListner(this);
        liveInfoView.setCloseListner(this);
        liveInfoView.setReconnectListener(this);

        // The result arrives in onSuccess with ACTION_COMMIT_LIVE.
        liveInfoController.commitLive();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rotate_camera_button) {
            camera.switchCamera();
        } else if (v.getId() == R.id.beauty_button) {
            camera.setBeautyEnabled(liveInfoView.isBeauty());
        } else if (v.getId() == R.id.flash_button) {
            camera.toggleFlash();
        } else {
            // Every other clicked view ends the live.
            closeLive();
        }
    }

    @Override
    public void onSuccess(String action) {
        if (LiveInfoController.ACTION_COMMIT_LIVE.equals(action)) {
            live = liveInfoController.getLive();
            // A null live leaves the screen open without pushing.
            if (live != null) {
                liveInfoView.setLive(live);
                startPush(liveInfoController.getPushUrl());
            }
        } else if (LiveInfoController.ACTION_STOP_LIVE.equals(action)) {
            finish();
        }
    }

    /**
     * The recorder refuses to start unless the SDK's authorisation succeeded; then the live is
     * closed again, since nothing can be pushed.
     */
    private void startPush(String pushUrl) {
        pushHost = Uri.parse(pushUrl).getHost();
        recorderManager = new CustomLiveRecorderManager();
        recorderManager.init(pushUrl, "flv");
        recorderManager.addVideoStream();
        recorderManager.addAudioStream();
        try {
            recorderManager.start(this, pushHost);
            // Set only after start returns, so a failed start leaves the flag false and stopPush
            // just releases the recorder.
            pushing = true;
        } catch (RuntimeException e) {
            AlertMessage.show(this, "直播鉴权失败，无法推流");
            // live is already set at this point, so this asks the server to stop, and finishing
            // waits for ACTION_STOP_LIVE.
            closeLive();
        }
    }

    private void stopPush() {
        if (recorderManager != null) {
            if (pushing) {
                recorderManager.stop();
                pushing = false;
            }
            recorderManager.release();
            // Nulling the manager makes a second stopPush do nothing, such as the one in onDestroy
            // after closeLive.
            recorderManager = null;
        }
    }

    private void closeLive() {
        stopPush();
        if (live != null) {
            liveInfoController.stopLive(live.getLiveId());
        } else {
            // No live was committed, so there is nothing on the server to stop.
            finish();
        }
    }

    /**
     * Polling asks for a reconnect when the server stops receiving the stream.
     */
    @Override
    public void onComplete(String action) {
        if (pushing) {
            recorderManager.reconnect(pushHost);
        }
    }

    @Override
    public void onError(String action) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity at once. It closes after the
        // server stop succeeds, or immediately when there is no live.
        closeLive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveInfoView.onDestroy();
        stopPush();
        surfaceOutput.stop();
        camera.close();
    }
}
