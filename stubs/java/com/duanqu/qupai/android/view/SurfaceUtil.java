// Stand-in for the QuPai SDK's native surface helper: buffer geometry is a native call, so here
// it does nothing.
package com.duanqu.qupai.android.view;

import android.view.Surface;

public class SurfaceUtil {

    public static void setBuffersGeometry(Surface surface, int width, int height, int format) {
    }
}
