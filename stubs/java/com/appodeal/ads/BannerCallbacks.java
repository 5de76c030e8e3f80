/* Stand-in for the Appodeal ads SDK's banner listener (not served here); the stand-in never loads
 * a banner, so none of these is called. */
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();

    void onBannerExpired();
}
