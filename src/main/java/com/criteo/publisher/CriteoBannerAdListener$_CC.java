/*
 * Static default bodies for three CriteoBannerAdListener callbacks, each passing the listener as
 * _this, and any error code, to the same-named method of k$_CC.
 */
package com.criteo.publisher;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "e694eb0f451250a160502658293f575d5b1df0579ba735ad0f54ee9a7cac42a1")
public final class CriteoBannerAdListener$_CC {
    public static void $default$onAdClicked(CriteoBannerAdListener _this) {
        k$_CC.$default$onAdClicked(_this);
    }

    /**
     * k$_CC's matching body is empty, so this default ignores the failure and its errorCode.
     */
    public static void $default$onAdFailedToReceive(CriteoBannerAdListener _this, CriteoErrorCode errorCode) {
        k$_CC.$default$onAdFailedToReceive(_this, errorCode);
    }

    public static void $default$onAdLeftApplication(CriteoBannerAdListener _this) {
        k$_CC.$default$onAdLeftApplication(_this);
    }
}
