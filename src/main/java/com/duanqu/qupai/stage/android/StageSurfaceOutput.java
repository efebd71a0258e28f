/*
 * Shows a Stage's output on an Android Surface by registering that surface with the Stage as a
 * window. A window is added only while the output is enabled through start() and a surface exists
 * from surfaceCreated(); whichever of the two arrives second triggers the add, and losing either
 * removes the window. _Token holds the Stage's window handle, with 0 meaning no window, and doAdd
 * and doRemove throw when called in the wrong token state.
 */
package com.duanqu.qupai.stage.android;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.duanqu.qupai.android.view.SurfaceUtil;

public class StageSurfaceOutput implements SurfaceHolder.Callback {
    private final Stage _Stage;
    private Surface _Surface;

    private int _SurfaceWidth;
    private int _SurfaceHeight;

    private int _ViewportX;
    private int _ViewportY;
    private int _ViewportWidth;
    private int _ViewportHeight;

    /**
     * Window handle from Stage.addWindow; it is non-zero exactly while a window is registered.
     */
    private long _Token;
    private boolean _Enabled;

    public StageSurfaceOutput(Stage stage) {
        this._Stage = stage;
    }

    /**
     * A size change on an existing surface resizes its buffers. If a window is registered it is
     * removed and added again so the Stage gets the new geometry. An unchanged size does nothing.
     */
    public void setSurfaceSize(int width, int height) {
        if (this._SurfaceWidth != width || this._SurfaceHeight != height) {
            this._SurfaceWidth = width;
            this._SurfaceHeight = height;
            if (this._Surface != null) {
                SurfaceUtil.setBuffersGeometry(this._Surface, this._SurfaceWidth, this._SurfaceHeight, 0);
                if (this._Token != 0L) {
                    this.doRemove();
                    this.doAdd();
                }
            }
        }
    }

    /**
     * Only stored here; it takes effect at the next doAdd(), not on a window that is already
     * registered.
     */
    public void setViewport(int x, int y, int width, int height) {
        this._ViewportX = x;
        this._ViewportY = y;
        this._ViewportWidth = width;
        this._ViewportHeight = height;
    }

    /**
     * Throws if already started, just as stop() throws if not started.
     */
    public void start() {
        if (this._Enabled) {
            throw new IllegalStateException();
        } else {
            this._Enabled = true;
            if (this._Surface != null) {
                this.doAdd();
            }

        }
    }

    public void stop() {
        if (!this._Enabled) {
            throw new IllegalStateException();
        } else {
            this._Enabled = false;
            if (this._Surface != null) {
                this.doRemove();
            }

        }
    }

    private void doAdd() {
        if (this._Token != 0L) {
            throw new IllegalStateException();
        } else {
            SurfaceUtil.setBuffersGeometry(this._Surface, this._SurfaceWidth, this._SurfaceHeight, 0);
            this._Token = this._Stage.addWindow(this._Surface, this._ViewportX, this._ViewportY, this._ViewportWidth, this._ViewportHeight);
        }
    }

    private void doRemove() {
        if (this._Token == 0L) {
            throw new IllegalStateException();
        } else {
            this._Stage.removeWindow(this._Token);
            this._Token = 0L;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this._Surface = holder.getSurface();
        if (this._Enabled) {
            this.doAdd();
        }

    }

    /**
     * Sizes reported by the holder are ignored; buffer size comes only from setSurfaceSize().
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this._Enabled) {
            this.doRemove();
        }

        this._Surface = null;
    }
}
