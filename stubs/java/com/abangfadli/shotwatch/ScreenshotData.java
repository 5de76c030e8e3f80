/* Stand-in for ShotWatch's ScreenshotData (com.abangfadli.shotwatch, not served here): what a
 * screenshot report carries; the stand-in ShotWatch never reports one. */
package com.abangfadli.shotwatch;

public class ScreenshotData {

    private final long id;
    private final String fileName;
    private final String path;

    public ScreenshotData(long id, String fileName, String path) {
        this.id = id;
        this.fileName = fileName;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
