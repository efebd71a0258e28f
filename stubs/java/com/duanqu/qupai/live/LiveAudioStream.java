// Stand-in for the QuPai live SDK's audio stream (microphone to the push task): records nothing.
package com.duanqu.qupai.live;

import com.duanqu.qupai.recorder.AudioPacketWriter;

public class LiveAudioStream {

    private AudioPacketWriter writer;

    protected void start(AudioPacketWriter writer, long startTimeUs) {
        this.writer = writer;
    }

    protected void stop() {
        writer = null;
    }
}
