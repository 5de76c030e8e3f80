/* Stand-in for SimpleCropView's crop request (not served here): crops its view's image. */
package com.isseiaoki.simplecropview;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView view;

    CropRequest(CropImageView view) {
        this.view = view;
    }

    public void execute(CropCallback callback) {
        view.cropAsync(callback);
    }
}
