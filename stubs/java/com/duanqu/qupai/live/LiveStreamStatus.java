// Stand-in for the QuPai live SDK's stream status: frame counts, delay and bandwidth (all 0, as
// the stand-in sends no frames).
package com.duanqu.qupai.live;

public class LiveStreamStatus {

    protected long videoFrameCount;
    protected long videoBufferCount;
    protected long videoDroppedFrameCount;
    protected long videoDelay;
    protected int networkBandwidth;

    public long getVideoFrameCount() {
        return videoFrameCount;
    }

    public long getVideoBufferCount() {
        return videoBufferCount;
    }

    public long getVideoDroppedFrameCount() {
        return videoDroppedFrameCount;
    }

    public long getVideoDelay() {
        return videoDelay;
    }

    public int getNetworkBandwidth() {
        return networkBandwidth;
    }
}
