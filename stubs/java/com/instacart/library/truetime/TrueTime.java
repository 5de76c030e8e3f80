/* Stand-in for TrueTime's plain API (not served here). It does NOT contact an NTP server:
 * initialize() only marks it ready, and now() answers from this machine's clock. */
package com.instacart.library.truetime;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime withNtpHost(String ntpHost) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeoutMillis) {
        return this;
    }

    public TrueTime withServerResponseDelayMax(int delayMillis) {
        return this;
    }

    public TrueTime withRootDelayMax(float rootDelayMax) {
        return this;
    }

    public void initialize() throws IOException {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The machine's current time; throws IllegalStateException before initialize(). */
    public static Date now() {
        if (!initialized) throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        return new Date(System.currentTimeMillis());
    }
}
