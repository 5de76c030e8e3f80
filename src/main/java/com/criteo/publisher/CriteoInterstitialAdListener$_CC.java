/*
 * Static default bodies for five CriteoInterstitialAdListener callbacks. Clicked,
 * failed-to-receive and left-application pass _this, and the error code, to k$_CC. Opened and
 * closed have no k$_CC counterpart and do nothing themselves.
 */
package com.criteo.publisher;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "e694eb0f451250a160502658293f575d5b1df0579ba735ad0f54ee9a7cac42a1")
public final class CriteoInterstitialAdListener$_CC {
    public static void $default$onAdClicked(CriteoInterstitialAdListener _this) {
        k$_CC.$default$onAdClicked(_this);
    }

    /**
     * The empty body makes this default a no-op.
     */
    public static void $default$onAdClosed(CriteoInterstitialAdListener _this) {
    }

    public static void $default$onAdFailedToReceive(CriteoInterstitialAdListener _this, CriteoErrorCode errorCode) {
        k$_CC.$default$onAdFailedToReceive(_this, errorCode);
    }

    public static void $default$onAdLeftApplication(CriteoInterstitialAdListener _this) {
        k$_CC.$default$onAdLeftApplication(_this);
    }

    public static void $default$onAdOpened(CriteoInterstitialAdListener _this) {
    }
}
