/* Stand-in for TrueTime's Rx API (not served here). It does NOT contact an NTP server: it answers
 * from this machine's clock. It counts as initialized once initializeNtp has run. */
package com.instacart.library.truetime;

import android.content.Context;
import android.os.SystemClock;

import java.util.Date;

import io.reactivex.Single;

public final class TrueTimeRx {
    private static final TrueTimeRx INSTANCE = new TrueTimeRx();
    private static volatile boolean initialized;

    private TrueTimeRx() {
    }

    public static TrueTimeRx build() {
        return INSTANCE;
    }

    /** Nothing to cache: the local clock needs no saved offset. */
    public TrueTimeRx withSharedPreferencesCache(Context context) {
        return this;
    }

    /**
     * Emits the local wall-clock time and the elapsed-realtime it was read at, and marks the clock
     * initialized. The host is not contacted.
     */
    public Single<long[]> initializeNtp(String ntpHost) {
        return Single.fromCallable(() -> {
            long[] reading = {System.currentTimeMillis(), SystemClock.elapsedRealtime()};
            initialized = true;
            return reading;
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The machine's current time; throws IllegalStateException before initialization. */
    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date(System.currentTimeMillis());
    }
}
