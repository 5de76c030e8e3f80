/* Stand-in for the Appodeal ads SDK's interstitial listener (not served here); the stand-in never
 * loads an interstitial, so none of these is called. */
package com.appodeal.ads;

public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
