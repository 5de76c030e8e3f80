/* Stand-in for SimpleCropView's base callback (not served here). */
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
