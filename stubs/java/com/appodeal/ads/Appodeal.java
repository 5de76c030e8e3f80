/* Stand-in for the Appodeal ads SDK (not served here): loads and shows no ads, so every show call
 * reports that nothing was shown and no reward is ever granted. */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 1 << 2;
    public static final int BANNER_VIEW = 1 << 6;
    public static final int REWARDED_VIDEO = 1 << 7;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
    }

    public static void setUserId(String userId) {
    }

    public static void setTesting(boolean testing) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void setBannerViewId(int viewId) {
    }

    /** No ad is ever loaded here: nothing is shown and the banner view stays empty. */
    public static boolean show(Activity activity, int adType) {
        return false;
    }

    public static boolean show(Activity activity, int adType, String placement) {
        return false;
    }

    /* Members the older generation calls (2.x API): callbacks are kept, but no ad ever loads. */
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }
}
