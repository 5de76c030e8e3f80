/* Stand-in for the ScreenshotDetection library (not served here): it watches nothing, so no
 * screenshot is ever reported, but it keeps its listener and the start/stop API. */
package com.akexorcist.screenshotdetection;

import android.app.Activity;

public class ScreenshotDetectionDelegate {
    public interface ScreenshotDetectionListener {
        void onScreenCaptured(String path);

        void onScreenCapturedWithDeniedPermission();
    }

    private final Activity activity;
    private final ScreenshotDetectionListener listener;
    private boolean detecting;

    public ScreenshotDetectionDelegate(Activity activity, ScreenshotDetectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startScreenshotDetection() {
        detecting = true;
    }

    public void stopScreenshotDetection() {
        detecting = false;
    }
}
