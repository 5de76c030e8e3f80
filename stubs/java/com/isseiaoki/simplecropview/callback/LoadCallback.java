/* Stand-in for SimpleCropView's image-load callback (not served here). */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
