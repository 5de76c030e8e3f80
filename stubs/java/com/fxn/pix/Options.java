/* Stand-in for the Pix image picker's options (not served here): holds the picker settings the
 * caller sets. */
package com.fxn.pix;

public class Options {
    int requestCode;
    int count = 1;
    int videoDurationLimitInSeconds;
    String path = "";

    private Options() {
    }

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    public Options setVideoDurationLimitinSeconds(int seconds) {
        this.videoDurationLimitInSeconds = seconds;
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }
}
