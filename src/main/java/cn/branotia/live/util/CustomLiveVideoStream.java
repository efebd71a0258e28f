package cn.branotia.live.util;

import com.duanqu.qupai.live.LiveVideoStream;
import com.duanqu.qupai.recorder.RecorderTask;

public class CustomLiveVideoStream extends LiveVideoStream {
    protected CustomLiveVideoStream(RecorderTask recorder_task) {
        super(recorder_task);
    }

    @Override
    protected void stop() {
        super.stop();
    }

    @Override
    protected void start(long start_time) {
        super.start(start_time);
    }

}
