// Stand-in for the QuPai live SDK's push statistics: the time stamp of the last sent packet
// (none sent here, so 0) and the delay the caller computes from it.
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.live.LiveStreamStatus;

public class RecorderStatisticData extends LiveStreamStatus {

    private long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setVideoDelay(long videoDelay) {
        this.videoDelay = videoDelay;
    }
}
