/*
 * Uploads pending records in batches on a single background thread, using the static uploading
 * flag so that startUpload queues a new task only while none is marked running and GalaxyUtils
 * allows uploading. A task reads up to five lines from LocalStore, wraps them as a JSON array and
 * posts it. On a non-empty response it drops those lines and starts the next batch; on failure it
 * starts again with a higher retry count, stopping after two retries.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class UploadTask implements Runnable {

    private Context mContext;

    /**
     * 0 for a fresh start, raised by one for each retry of the same batch.
     */
    private int retryCount = 0;
    
    private static Boolean uploading = new Boolean(false);

    private static final ThreadFactory THREAD_FACTORY = new SerialThreadFactory();
    
    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    static void startUpload(Context context, int retry) {
    	synchronized (uploading) {
			if (!uploading && GalaxyUtils.canUpload(context)) {
				uploading = true;
				SERIAL_EXECUTOR.execute(new UploadTask(context, retry));
			}
		}
    }

    private UploadTask(Context c, int retry) {
        mContext = c;
        retryCount = retry;
    }

    @Override
    public final void run() {
        // Conditions are checked again because they may have changed while the task waited in the
        // queue.
        if (!GalaxyUtils.canUpload(mContext)) {
        	synchronized (uploading) {
				uploading = false;
			}
        	return;
        }
        List<String> pendingLines = LocalStore.readPendingLines(mContext);
        int lineCount = pendingLines == null ? 0 : pendingLines.size();
        if (lineCount == 0) {
        	synchronized (uploading) {
				uploading = false;
			}
        	return;
        }
        StringBuilder sb = new StringBuilder();
        // Lines are joined unchanged, so each must already be a JSON value; e.g. lines x and y
        // give [x,y].
        for (int index = 0; index < lineCount; index++) {
            if (index == 0) {
                sb.append("[");
            } else {
                sb.append(",");
            }
            sb.append(pendingLines.get(index));
        }
        sb.append("]");

        String responseText = GalaxyUtils.postData(mContext, "http://m.analytics.126.net/collector/c", sb.toString());
        if (!TextUtils.isEmpty(responseText)) { // 上传成功
            LocalStore.updateLastUploadTime(mContext);
            LocalStore.dropFirstLines(mContext, lineCount);
            synchronized (uploading) {
				uploading = false;
				// Continues with the next batch; when none remain, the new task finds no lines and
				// clears the flag.
				startUpload(mContext, 0);
			}
        } else { // 上传失败，最多重试两次
        	synchronized (uploading) {
				uploading = false;
				// The first attempt plus up to two retries run for a failing batch; after that the
				// lines wait for a later startUpload, such as the one from appendLine.
				if (retryCount < 2)
					startUpload(mContext, retryCount + 1);
			}
        }
    }

}
