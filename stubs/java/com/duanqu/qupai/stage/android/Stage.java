// Stand-in for the QuPai SDK's render stage (draws the camera picture into output windows, a
// device): it hands out a token per added window and draws nothing.
package com.duanqu.qupai.stage.android;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class Stage {

    private final Map<Long, Surface> windows = new HashMap<Long, Surface>();
    private long nextToken = 1;

    public long addWindow(Surface surface, int x, int y, int width, int height) {
        long token = nextToken++;
        windows.put(token, surface);
        return token;
    }

    public void removeWindow(long token) {
        windows.remove(token);
    }
}
