/* Stand-in for the ShotWatch library (com.abangfadli.shotwatch, not served here): it watches the
 * media store for new screenshots on a device; here it keeps its listener and the register/unregister
 * API, and no screenshot is ever reported. */
package com.abangfadli.shotwatch;

import android.content.ContentResolver;

public class ShotWatch {

    public interface Listener {
        void onScreenShotTaken(ScreenshotData screenshotData);
    }

    private final ContentResolver contentResolver;
    private final Listener listener;
    private boolean registered;

    public ShotWatch(ContentResolver contentResolver, Listener listener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }
}
