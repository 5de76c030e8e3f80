/* Stand-in for the PhotoEditorSDK library's listener (not served here): callbacks a photo editor
 * makes as views are added, removed, moved and text is edited. */
package com.ahmedadeltito.photoeditorsdk;

public interface OnPhotoEditorSDKListener {
    void onEditTextChangeListener(String text, int viewId);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
