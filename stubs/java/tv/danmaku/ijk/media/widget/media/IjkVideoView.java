// Stand-in for the ijkplayer example's IjkVideoView (a video renderer). It decodes nothing: on
// start it checks that the stream answers (http/https: a HEAD request; file: the file exists)
// and reports prepared, or an error, to the listeners on the UI thread.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Unlike ijkplayer's view, which decodes and draws the stream, this one only probes it on a worker
 * thread; each start or suspend bumps playing, so an older probe's report is dropped.
 */
public class IjkVideoView extends FrameLayout {

    public static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private IMediaController mediaController;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private Uri uri;
    private int playing;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is drawn, so the render view's layout (MATCH_PARENT / WRAP_CONTENT) has no effect. */
    public void setRenderViewLayout(int layout) {
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        final Uri target = uri;
        final int session = ++playing;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = answers(target);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != playing) {
                            return;
                        }
                        if (ok) {
                            player.setVideoSize(getWidth(), getHeight());
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(player);
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(player, MEDIA_ERROR_UNKNOWN, 0);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean answers(Uri target) {
        if (target == null || target.getScheme() == null) {
            return false;
        }
        String scheme = target.getScheme();
        if ("file".equals(scheme)) {
            return target.getPath() != null && new File(target.getPath()).exists();
        }
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only a 2xx answer to HEAD within the 5 s timeouts counts; a server that refuses HEAD
            // is reported as an error, though a real player fetching with GET could play it.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops playback: no later prepared or error report. */
    public void suspend() {
        playing++;
        if (mediaController != null) {
            mediaController.hide();
        }
    }
}
