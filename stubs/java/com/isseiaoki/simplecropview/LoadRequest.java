/* Stand-in for SimpleCropView's load request (not served here): loads the image into its view. */
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

public class LoadRequest {
    private final CropImageView view;
    private final Uri uri;

    LoadRequest(CropImageView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    public void execute(LoadCallback callback) {
        view.loadAsync(uri, callback);
    }
}
