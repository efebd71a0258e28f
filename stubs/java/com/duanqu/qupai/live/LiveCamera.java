// Stand-in for the QuPai SDK's camera (a device feeding the render stage): it keeps the facing,
// flash and beauty-filter state the live screen sets; it captures nothing.
package com.duanqu.qupai.live;

public class LiveCamera {

    private boolean opened;
    private boolean frontFacing = true;
    private boolean flashOn;
    private boolean beautyEnabled = true;

    public void open() {
        opened = true;
    }

    public void switchCamera() {
        frontFacing = !frontFacing;
        flashOn = false;
    }

    public void toggleFlash() {
        flashOn = !frontFacing && !flashOn;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void close() {
        opened = false;
        flashOn = false;
    }
}
