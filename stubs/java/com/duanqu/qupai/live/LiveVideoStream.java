// Stand-in for the QuPai live SDK's video stream (camera frames to the push task): it keeps
// its start time and the bandwidth the network feedback asks for; no frames are encoded.
package com.duanqu.qupai.live;

import com.duanqu.qupai.recorder.RecorderTask;

public class LiveVideoStream {

    private final RecorderTask recorderTask;
    private long startTime;
    private int bandwidth;

    protected LiveVideoStream(RecorderTask recorderTask) {
        this.recorderTask = recorderTask;
    }

    protected void start(long startTimeUs) {
        startTime = startTimeUs;
    }

    protected void stop() {
    }

    public void onNetworkBusy(int status, int nextBandwidth) {
        bandwidth = nextBandwidth;
    }

    public void onNetworkFree(int nextBandwidth) {
        bandwidth = nextBandwidth;
    }
}
