/*
 * Empty static bodies for the click, failure and left-application callbacks that both listener
 * companion classes forward to, so those defaults take no action.
 */
package com.criteo.publisher;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "e694eb0f451250a160502658293f575d5b1df0579ba735ad0f54ee9a7cac42a1")
public final class k$_CC {
    public static void $default$onAdClicked(k _this) {
    }

    public static void $default$onAdFailedToReceive(k _this, CriteoErrorCode errorCode) {
    }

    public static void $default$onAdLeftApplication(k _this) {
    }
}
