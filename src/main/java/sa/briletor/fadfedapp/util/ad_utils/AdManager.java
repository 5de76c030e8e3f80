/*
 * Wraps the Appodeal SDK in one lazily created instance. It initializes banner and interstitial
 * ads, passes Appodeal callbacks on to app listeners, and decides when the app is asked to load an
 * interstitial. setupInterstitial uses the match count modulo adCount, together with network time
 * from NTPServerClient, to request a load either at once or later through a Handler.
 * interstitialLoaded is changed only by the callbacks that loadInterstitial registers.
 */
package sa.briletor.fadfedapp.util.ad_utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;

import sa.briletor.fadfedapp.util.NTPServerClient;

public class AdManager {

    private static AdManager _instance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (_instance == null)
            _instance = new AdManager();
        return _instance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that first call must come from a thread that has a Looper, such as the main thread.
     */
    private Handler adSetupHandler = new Handler();
    /**
     * Keeps the last posted load request so that a later setup, or an adCount of 0, can cancel it.
     */
    private Runnable adSetupRunnable;
    private String TAG = AdManager.class.getSimpleName();
    private boolean interstitialLoaded = false;

    public void disableAdNetwork(Context context) {
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableNetwork(context, "adcolony");
        Appodeal.disableNetwork(context, "mailru");
    }

    public void initializeAerServ(Context context) {
    }

    public static class AdEvent {
        public boolean isAdClosed;

        public AdEvent(boolean isAdClosed) {
            this.isAdClosed = isAdClosed;
        }
    }

    public void addInterstitialCallback(FadfedInterstitialCallback callback) {
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {

            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                // Only the close event reaches the caller; the other events are ignored.
                callback.onInterstitialClosed();
            }

            @Override
            public void onInterstitialExpired() {
                Log.e(TAG, "onInterstitialExpired()");
            }
        });
    }

    public void showInterstitial(Activity activity) {
        Appodeal.show(activity, Appodeal.INTERSTITIAL);
    }

    public void setupInterstitial(int appMatchCounts, long startTime, long loadAdTime, int adCount, InterstitialListner listner) {
        // An adCount of 0 turns the timed loads off: it cancels any pending request and returns
        // before the modulo, which would otherwise divide by zero.
        if (adCount == 0) {
            if (adSetupRunnable != null)
                adSetupHandler.removeCallbacks(adSetupRunnable);
            return;
        }
        // For a non-negative match count the result is between 1 and adCount; for example, with
        // adCount 3, two matches give 3 - 2 = 1 and three matches give 3 - 0 = 3.
        int remainingAdCount = adCount - appMatchCounts % adCount;
        Log.i(TAG, "setupInterstitial() AD COUNT : " + adCount + ", appMatchCounts : " + appMatchCounts + " , remainingAdCount : " + remainingAdCount);
        // A remainder of 1 triggers the load at once, with no delay and without cancelling a
        // pending request.
        if (remainingAdCount == 1) {
            listner.loadInterstitial();
        } else {
            // Cancelling first keeps at most one delayed load request pending.
            if (adSetupRunnable != null)
                adSetupHandler.removeCallbacks(adSetupRunnable);
            adSetupRunnable = new Runnable() {
                @Override
                public void run() {
                    listner.loadInterstitial();
                }
            };
            long timeToWaituntilShowAd = 30000;
            // Needs NTPServerClient.initialize() to have run earlier, because get() returns null
            // before then.
            long trueCurrentTime = NTPServerClient.get().getCurrentTime();
            // The load fires 30 s before loadAdTime, counted from startTime; for example,
            // loadAdTime 60000 with 10000 ms elapsed gives a delay of 60000 - 30000 - 10000 =
            // 20000 ms.
            long triggerTime = loadAdTime - timeToWaituntilShowAd - (trueCurrentTime - startTime);//30000millisecond = 30 sec
            if (triggerTime > 0) {
                adSetupHandler.postDelayed(adSetupRunnable, triggerTime);
            } else {
                // Once more than loadAdTime - 30000 ms have passed, the delay is zero or negative
                // and the request is posted to run at once.
                adSetupHandler.postDelayed(adSetupRunnable, 0); //if load ad delay is negative then execute adset instantly
                Log.e(TAG, "setupInterstitial: loadAdTime is negative so interstitial initiated instantly");
            }
        }


    }

    public boolean isInterstitialLoaded() {
        // Starts false, becomes true on a load callback and false on a failure; nothing shown
        // resets it after an ad is shown.
        return interstitialLoaded;
    }

    //Banner Ad Utilities
    public interface BannerAdTypeListner {
        void showTopBanner();

        void showBottomBanner();

        void bannerLoaded();

        void bannerFailedToLoad();
    }

    public void resumeBanner(Activity activity) {
        Log.i(TAG, "resumebanner");
        Appodeal.onResume(activity, Appodeal.BANNER);
    }

    public void setBannerId(int bannerViewId) {
        Log.i(TAG, "setBannerid");
        Appodeal.setBannerViewId(bannerViewId);
    }

    public void showBannerAd(Activity activity, BannerAdTypeListner listner) {
        Log.i(TAG, "showBannerAd");
        Appodeal.show(activity, Appodeal.BANNER_VIEW);
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                Log.i(TAG, "onBannerLoaded");
                listner.bannerLoaded();
            }

            @Override
            public void onBannerFailedToLoad() {
                Log.i(TAG, "onBannerFailed");
                listner.bannerFailedToLoad();
            }

            @Override
            public void onBannerShown() {
                Log.i(TAG, "onBannerShown");
            }

            @Override
            public void onBannerClicked() {
                Log.i(TAG, "onBannerClicked");
            }

            @Override
            public void onBannerExpired() {
                Log.i(TAG, "onBannerExpired");
            }
        });
    }

    public void loadInterstitial(Activity activity, InterstitialListner listner) {
        // Initializes the interstitial type on every call, then registers callbacks that update
        // interstitialLoaded and pass only the close event to the listener.
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY", Appodeal.INTERSTITIAL);
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {

            @Override
            public void onInterstitialLoaded(boolean b) {
                Log.i(TAG, "onInterstitialLoaded");
                interstitialLoaded = true;
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Log.i(TAG, "onInterstitialFailedToLoad: ");
                interstitialLoaded = false;
            }

            @Override
            public void onInterstitialShown() {
                Log.i(TAG, "onInterstitialShown: ");
            }

            @Override
            public void onInterstitialClicked() {
                Log.i(TAG, "onInterstitialClicked: ");
            }

            @Override
            public void onInterstitialClosed() {
                Log.i(TAG, "onInterstitialClosed: ");
                listner.onInterstitialClosed();
            }

            @Override
            public void onInterstitialExpired() {
                Log.i(TAG, "onInterstitialExpired: ");
            }

        });
    }

    public void initializeBannerAds(Activity activity) {
        Log.i(TAG, "initializeBannerAds");
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY", Appodeal.BANNER);
    }

    /**
     * Matching is exact and case-sensitive, and a null adType throws at equals; for example,
     * "TopNative" selects the top slot, while any unknown value falls back to the bottom banner.
     */
    public void setAdType(String adType, BannerAdTypeListner listner) {
        Log.i(TAG, "setAdType " + adType);
        if (adType.equals("TopBanner") || adType.equals("TopNative")) {
            listner.showTopBanner();
        } else if (adType.equals("BottomBanner") || adType.equals("BottomNative")) {
            listner.showBottomBanner();
        } else {
            Log.i(TAG, "setAdType: " + adType);
            listner.showBottomBanner();
        }
    }

    public interface InterstitialListner {
        void loadInterstitial();

        void onInterstitialClosed();

        void loadAdTimerSetup(long loadTime);
    }

    /**
     * Callback type for addInterstitialCallback, which passes on only the close event.
     */
    public interface FadfedInterstitialCallback {
        void onInterstitialClosed();
    }
}
