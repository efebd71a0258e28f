// Stand-in for the QuPai live SDK's audio packet writer (a streaming device): writes nothing.
package com.duanqu.qupai.recorder;

public class AudioPacketWriter {

    private final RecorderTask recorderTask;

    public AudioPacketWriter(RecorderTask recorderTask) {
        this.recorderTask = recorderTask;
    }

    public void writeEOS() {
    }
}
