package com.ixvivel.photo_editor_sdk;

/**
 * Callbacks of the old photo editor as layers are added, removed and moved, and as a text layer is
 * tapped for editing (with its id in the activity's view tree and its current text colour).
 */
public interface OnPhotoEditorSDKListener {

    void onEditTextChangeListener(int viewId, String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
