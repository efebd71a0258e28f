package cn.branotia.app.activity;

/**
 * Request codes of the screens hosted by MainActivity.
 */
public class ActivityConstants {

    /**
     * Each tab fragment takes the current value and advances it, so every tab starts its screens
     * with its own code. It starts above the fixed codes the hosted screens use (0, 1, 338, 389).
     */
    public static int REQUEST_CODE_MAINACTIVITY = 1000;
}
