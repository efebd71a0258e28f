/*
 * Audio stream whose overrides only call the parent, so that start and stop can be called from the
 * recorder manager in this package.
 */
package cn.branotia.live.util;

import com.duanqu.qupai.live.LiveAudioStream;
import com.duanqu.qupai.recorder.AudioPacketWriter;

public class CustomLiveAudioStream extends LiveAudioStream {

    @Override
    protected void start(AudioPacketWriter audio_writer, long start_time) {
        super.start(audio_writer, start_time);

    }

    @Override
    protected void stop() {
        super.stop();
    }
}
