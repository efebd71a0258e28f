/*
 * Drives one live push session over a RecorderTask. init() creates and configures the task, and
 * addVideoStream() and addAudioStream() attach at most one stream of each kind. start() checks a
 * stored auth result, then starts the streams on a shared microsecond start time before starting
 * the task. While recording, the task's feedback callback reads getLiveStreamStatus(), sends busy
 * or free bandwidth hints to the video stream, and reports repeated congestion to an
 * OnNetWorkBusyListener. stop() shuts the streams and ends the audio, release() or dispose() tear
 * down the task, and each method throws RuntimeException when called in the wrong state.
 */
package cn.branotia.live.util;

import android.content.Context;
import android.util.Log;

import com.duanqu.qupai.live.LiveAudioStream;
import com.duanqu.qupai.live.LiveStreamStatus;
import com.duanqu.qupai.recorder.AudioPacketWriter;
import com.duanqu.qupai.recorder.RecorderStatisticData;
import com.duanqu.qupai.recorder.RecorderTask;

public class CustomLiveRecorderManager {
    public static final String TAG="CustomLiveManager";
    public static final String QUPAI_MINISDK_AUTH_ERROR_CODE = "qupai.minisdk.auth.error.code";
    private static final String GLOBALSETTING = "qupai.minisdk.auth_setting";
    private static final int QUPAI_MINI_AUTH_SUCCESS = 200;
    /**
     * Created by init(), whose guard makes a second init() throw; nothing in this class sets it
     * back to null.
     */
    private RecorderTask mRecorderTask;
    /**
     * True from a completed start() until stop(); it guards every call that needs a running task,
     * including the statistics read in the feedback callback.
     */
    private boolean mIsRecording = false;
    private OnNetWorkBusyListener mOnNetWorkBusyListener;
    private OnStatusCallback mOnStatusCallback;
    private CustomLiveVideoStream mVideoStream;
    /**
     * Busy reports counted since the last reset. Status 1 and status 3 callbacks add to the same
     * counter, which resets to 0 when the listener fires or when the delay falls below
     * mVideoDelay.
     */
    private int mNetWorkBusyCount=0;
    public static boolean mToggHigh=false;
    /**
     * Session start in microseconds from System.nanoTime(), shared by both streams and used as the
     * delay base in getLiveStreamStatus().
     */
    private long mStartTime;
    /**
     * Delay baseline in milliseconds; a status-1 report counts as busy when the measured delay is
     * at least this value, so at 0 any non-negative delay counts.
     */
    private int mVideoDelay=0;
    private CustomLiveAudioStream mAudioStream;
    private AudioPacketWriter mAudioWriter;
    private RecorderTask.OnFeedbackListener mRecorderTaskFeedback=new RecorderTask.OnFeedbackListener()
    {

        @Override
        public void OnNetworkBandwidth(RecorderTask recorder, int status) {

            // getLiveStreamStatus() throws unless recording, so feedback that arrives before
            // start() or after stop() is skipped.
            if(mIsRecording)
            {
                LiveStreamStatus st=getLiveStreamStatus();

                Log.i(TAG, "Video frame count sent to network is "+st.getVideoFrameCount());
                Log.i(TAG, "Video frame count buffered local is "+st.getVideoBufferCount());
                Log.i(TAG, "Video frame count dropped is "+st.getVideoDroppedFrameCount());
                Log.i(TAG, "Video current delay is "+st.getVideoDelay());
                Log.i(TAG, "Current network bandwidth is "+st.getNetworkBandwidth());
                Log.i(TAG, "Current status "+status);
                // For status 1 the outcome depends on delay. Three status-1 reports each with
                // delay 120 ms raise the count to 3, fire onNetWorkBusy once and reset it; a
                // report with negative delay in between sends onNetworkFree and restarts the
                // count.
                if(status==1)
                {
                    if(mIsRecording)
                    {
                        if(mVideoDelay<=st.getVideoDelay()) {
                            mNetWorkBusyCount++;
                            if(mVideoStream!=null) mVideoStream.onNetworkBusy(status, st.getNetworkBandwidth());
                            if(mNetWorkBusyCount >=3 && mOnNetWorkBusyListener!=null)
                            {
                                mOnNetWorkBusyListener.onNetWorkBusy();
                                mNetWorkBusyCount =0;

                            }
                        }else {
                            if(mVideoStream!=null) mVideoStream.onNetworkFree(st.getNetworkBandwidth());
                            mNetWorkBusyCount =0;
                        }
                    }
                }
                else
                {
                    // Any status other than 1 goes to the video stream as busy with the reported
                    // bandwidth; only status 3 also counts toward the listener threshold.
                    if(mIsRecording && mVideoStream!=null)
                    {
                        mVideoStream.onNetworkBusy(status, st.getNetworkBandwidth());
                    }
                    if(status==3)
                    {
                        mNetWorkBusyCount++;
                        Log.i(TAG,"Busy count = "+ mNetWorkBusyCount);
                        if(mNetWorkBusyCount >=3 && mOnNetWorkBusyListener!=null)
                        {
                            mOnNetWorkBusyListener.onNetWorkBusy();
                            mNetWorkBusyCount =0;
                        }
                    }
                }
            }


        }

        @Override
        public void OnStatusChange(RecorderTask recorder, int status) {

            Log.i(TAG,"Status id = "+status);
            // Every status change is logged and passed on unchanged; the callback is optional.
            if(mOnStatusCallback!=null)
            {
                mOnStatusCallback.onNetworkStatusChange(status);
            }
        }
    };

    /**
     * Fired after three counted busy reports, after which the count restarts, so long congestion
     * fires it once per three reports.
     */
    public interface OnNetWorkBusyListener
    {
        void onNetWorkBusy();
    }
    protected interface OnNetworkBandwidthListener
    {
        void onNetworkBusy(int status,int next_bandwidth);
        void onNetworkFree(int next_bandwidth);
    }

    /***
     *  The listener interface for receiving status change of the network callback.
     */
    public interface OnStatusCallback
    {
        void onNetworkStatusChange(int status);
    }

    public void setOnNetWorkBusyListener(OnNetWorkBusyListener listener)
    {
        mOnNetWorkBusyListener=listener;
    }

    public void setOnStatusCallback(OnStatusCallback listener)
    {
        mOnStatusCallback =listener;
    }

    /**
     * Must run once before any stream is added. The task gets the output url and format, a fixed
     * metadata entry, the thresholds 45, 5 and 90, and this class's feedback listener.
     */
    public void init(String url,String fmt)
    {
        if(mRecorderTask!=null)
        {
            throw new RuntimeException("Live recorder manager has been initialized!");
        }
        mRecorderTask=new RecorderTask();
        mRecorderTask.setOutPut(url, fmt);
        mRecorderTask.setMetaData("qpl-version-android","qpl-version-160519");
        //设置阀值
        mRecorderTask.setThreshhold(45, 5, 90);
        mRecorderTask.setFeedbackListener(mRecorderTaskFeedback);
    }

    /**
     * Only allowed after init() and before start(); it replaces only the third threshold value and
     * keeps 45 and 5.
     */
    public void setNetworkThreshHold(int threashhold_max)
    {
        if(mRecorderTask==null)
        {
            throw new RuntimeException("Live recorder manager is not initialized!");
        }
        if(mIsRecording)
        {
            throw new RuntimeException("Live recorder manager has been started!");
        }
        mRecorderTask.setThreshhold(45, 5, threashhold_max);
    }

    /**
     * Needs init() first and allows one video stream per session; stop() clears it so a new one
     * can be added.
     */
    public CustomLiveVideoStream addVideoStream()
    {
        if(mVideoStream!=null)
        {
            throw new RuntimeException("Only one video stream is supported!");
        }
        if(mRecorderTask==null)
        {
            throw new RuntimeException("Live recorder manager is not initialized!");
        }
        mVideoStream=new CustomLiveVideoStream(mRecorderTask);
        return mVideoStream;
    }

    /**
     * The audio stream gets its packet writer only in start(), so it stays idle until then; stop()
     * clears it like the video stream.
     */
    public LiveAudioStream addAudioStream()
    {
        if(mAudioStream!=null)
        {
            throw new RuntimeException("Only one audio stream is supported!");
        }
        if(mRecorderTask==null)
        {
            throw new RuntimeException("Live recorder manager is not initialized!");
        }
        mAudioStream=new CustomLiveAudioStream();
        return mAudioStream;
    }

    /**
     * 检测鉴权接口是否成功回调.
     * @param context - 上下文.
     * @return true：鉴权成功 ，false：鉴权失败.
     */
    private boolean checkIsAuthSuccess(Context context) {
        // A missing entry yields -100, so only an explicitly stored 200 passes.
        return getIntGlobalItem(context, "qupai.minisdk.auth.error.code", -100) == 200;
    }
    /**
     * Reads from the app-private preferences file named by GLOBALSETTING and returns def when the
     * key is absent.
     */
    public int getIntGlobalItem(Context context, String key, int def) {
        return context.getSharedPreferences(GLOBALSETTING, Context.MODE_PRIVATE).getInt(key, def);
    }

    /**
     * Public entry point. Recording starts only when the stored auth check passes; otherwise
     * RuntimeException is thrown before any state changes.
     */
    public void start(Context context, String ip_address)
    {
        //加上鉴权接口是否成功判断。否则接口鉴权失败的情况下，仍可正常录制视频。
        if (checkIsAuthSuccess(context)) {
            start(ip_address);
        } else {
            throw new RuntimeException("Authentication failure,Please ensure the success of the authentication!");
        }

    }
    private void start(String ip_address)
    {
        if(mRecorderTask==null)
        {
            throw new RuntimeException("Live recorder manager has not been initialized!");
        }
        // At least one stream must exist, so audio-only and video-only sessions are both accepted.
        if(mVideoStream==null&&mAudioStream==null)
        {
            throw new RuntimeException("No live stream is found!");
        }
        if(mIsRecording)
        {
            throw new RuntimeException("Live recorder manager has been started!");
        }
        // Taken once in microseconds so video and audio timestamps share the same origin.
        mStartTime=System.nanoTime()/1000;
        if(mVideoStream!=null)
        {
            mVideoStream.start(mStartTime);
        }
        if(mAudioStream!=null)
        {
            // A new writer per session, bound to the task; stop() ends it with writeEOS().
            mAudioWriter=new AudioPacketWriter(mRecorderTask);
            mAudioStream.start(mAudioWriter,mStartTime);
        }
        // The task starts after both streams, and mIsRecording is set last, so a throw from any
        // start call leaves the flag false.
        mRecorderTask.start(ip_address);
        mIsRecording=true;
    }

    /**
     * Restarts only the network side with the given address; the streams, the audio writer and
     * mStartTime stay as they are.
     */
    public void reconnect(String ip_address)
    {
        if(!mIsRecording)
        {
            throw new RuntimeException("Live recorder manager has not been started!");
        }
        mRecorderTask.stop();
        mRecorderTask.start(ip_address);
    }

    public LiveStreamStatus getLiveStreamStatus()
    {
        if(!mIsRecording)
        {
            throw new RuntimeException("Live recorder manager has not been started!");
        }
        RecorderStatisticData data=mRecorderTask.getStatisticData();
        // Delay in ms is now (nanoTime / 1,000,000) minus the data's timestamp minus the start
        // time converted from µs. For a start of 2,000,000 µs (2000 ms), now 9000 ms and timestamp
        // 6500, the delay is 9000 - 6500 - 2000 = 500.
        data.setVideoDelay(System.nanoTime()/1000000-data.getTimeStamp()-mStartTime/1000);
        return data;
    }

    /**
     * Stops video, then audio, then writes end-of-stream on the audio writer, clearing each
     * reference so streams can be added again. The RecorderTask is not stopped here; release()
     * does that.
     */
    public void stop()
    {
        if(!mIsRecording)
        {
            throw new RuntimeException("Live recorder manager has not been started!");
        }
        if(mVideoStream!=null)
        {
            mVideoStream.stop();
            mVideoStream =null;
        }
        if(mAudioStream!=null)
        {
            mAudioStream.stop();
            mAudioStream =null;
        }
        if(mAudioWriter!=null)
        {
            mAudioWriter.writeEOS();
            mAudioWriter=null;
        }
        mIsRecording=false;
    }

    /**
     * Only allowed after stop(); stops the task, then disposes it.
     */
    public void release()
    {
        if(mIsRecording)
        {
            throw new RuntimeException("Live recorder manager is running!");
        }
        if(mRecorderTask==null)
        {
            throw new RuntimeException("Live recorder manager has not been initialized!");
        }
        mRecorderTask.stop();
        mRecorderTask.dispose();
    }

    /**
     * Like release(), but disposes the task without stopping it first.
     */
    public void dispose()
    {
        if(mIsRecording)
        {
            throw new RuntimeException("Live recorder manager is running!");
        }
        if(mRecorderTask==null)
        {
            throw new RuntimeException("Live recorder manager has not been initialized!");
        }
        mRecorderTask.dispose();
    }
}
