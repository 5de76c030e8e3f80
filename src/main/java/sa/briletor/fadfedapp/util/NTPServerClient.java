/*
 * Keeps one app-wide offset between the device clock and network time, obtained through the
 * TrueTime library. initialize() creates the single instance, and its constructor starts a
 * background task that tries each listed NTP host until one initializes TrueTime. When that task
 * finishes on the main thread, it stores device time minus TrueTime time in a static field.
 * refresh() starts a new lookup, and getCurrentTime() reads TrueTime directly, using the device
 * clock whenever TrueTime.now() throws.
 */
package sa.briletor.fadfedapp.util;

import android.os.AsyncTask;

import com.instacart.library.truetime.TrueTime;

import java.util.Date;

public class NTPServerClient {

    private static String TAG = NTPServerClient.class.getSimpleName();

    private static NTPServerClient _instance;
    /**
     * Positive when the device clock runs ahead; for example, device 10,000 ms and TrueTime 9,500
     * ms give 500. It stays 0 until a lookup succeeds, and it is set to 0 when a lookup fails.
     */
    private static long deviceTimeDiff;

    private NTPServerAccess ntpServerAccess = new NTPServerAccess();

    private NTPServerClient() {
        ntpServerAccess.execute();
    }

    public static long getTimeDiff() {
        return deviceTimeDiff;
    }

    public static NTPServerClient initialize() {
        if (_instance == null)
            _instance = new NTPServerClient();
        return _instance;
    }

    public static NTPServerClient get() {
        // Returns null until initialize() has run, so callers such as AdManager.setupInterstitial
        // need initialize() to have been called first.
        return _instance;
    }

    public void refresh() {
        FadFedLog.e(TAG, "Time changed!!!");
        // A new task object is needed because an AsyncTask instance can be executed only once.
        ntpServerAccess = new NTPServerAccess();
        ntpServerAccess.execute();
    }

    private static class NTPServerAccess extends AsyncTask<Void, Void, Void> {

        private String[] ntpServer = {"time.apple.com",
                "time1.google.com",
                "time2.google.com",
                "time3.google.com",
                "time4.google.com"};

        @Override
        protected Void doInBackground(Void... params) {
            // Try each host in turn until one initializes successfully
            for (String ntpHost : ntpServer) {
                try {
                    TrueTime.build()
                            .withNtpHost(ntpHost)
                            .withConnectionTimeout(2000)
                            .withServerResponseDelayMax(2000)
                            .withRootDelayMax(2000)
                            .initialize();
                    // Stops at the first host that succeeds; if every host throws, TrueTime stays
                    // uninitialized and onPostExecute ends up in its catch branch.
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                Date date = TrueTime.now();
                NTPServerClient.deviceTimeDiff = System.currentTimeMillis() - date.getTime();

                FadFedLog.i(TAG, "onNTPTime Diff : " + deviceTimeDiff);
            } catch (Exception ex) {
                // Resetting to 0 means a failed lookup treats the device clock as correct.
                deviceTimeDiff = 0;
                ex.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }

    public long getCurrentTime() {
        try {
            Date date = TrueTime.now();
            return date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when TrueTime.now() threw, so the result is plain device time.
        return System.currentTimeMillis();
    }
}
