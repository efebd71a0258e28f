// Stand-in for the QuPai live SDK's push task (a streaming device). It keeps the settings it is
// given and sends nothing; its statistics stay at zero.
package com.duanqu.qupai.recorder;

public class RecorderTask {

    public interface OnFeedbackListener {
        void OnNetworkBandwidth(RecorderTask recorder, int status);

        void OnStatusChange(RecorderTask recorder, int status);
    }

    private String url;
    private String format;
    private OnFeedbackListener feedbackListener;
    private boolean running;
    private final RecorderStatisticData statisticData = new RecorderStatisticData();

    public void setOutPut(String url, String format) {
        this.url = url;
        this.format = format;
    }

    public void setMetaData(String key, String value) {
    }

    public void setThreshhold(int min, int step, int max) {
    }

    public void setFeedbackListener(OnFeedbackListener listener) {
        feedbackListener = listener;
    }

    public void start(String ipAddress) {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void dispose() {
        running = false;
        feedbackListener = null;
    }

    public RecorderStatisticData getStatisticData() {
        return statisticData;
    }
}
