/*
 * Static wrappers that forward tag and message to the matching android.util.Log level, with no
 * filtering of their own.
 */
package sa.briletor.fadfedapp.util;

import android.util.Log;

/**
 * The old generation's log: the levels it uses, written to logcat.
 */
public final class FadFedLog {

    private FadFedLog() {
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before Log sees it.
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void wtf(String tag, String message) {
        Log.wtf(tag, String.valueOf(message));
    }
}
