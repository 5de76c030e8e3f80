package com.ixvivel.photo_editor_sdk;

import android.view.View;
import android.widget.TextView;

/**
 * Passes the newer editor's callbacks (sa.briletor.fadfedapp.ui.photo_editor.sdk, which does the
 * work for both editors) on to an old-editor listener: same view kinds by name, and a tapped
 * text layer's colour read from the layer itself.
 */
class ListenerBridge implements com.ahmedadeltito.photoeditorsdk.OnPhotoEditorSDKListener {

    private final OnPhotoEditorSDKListener listener;
    private final View parentView;

    ListenerBridge(OnPhotoEditorSDKListener listener, View parentView) {
        this.listener = listener;
        this.parentView = parentView;
    }

    private static ViewType type(com.ahmedadeltito.photoeditorsdk.ViewType viewType) {
        return ViewType.valueOf(viewType.name());
    }

    @Override
    public void onEditTextChangeListener(String text, int viewId) {
        View view = parentView == null ? null : parentView.findViewById(viewId);
        int colorCode = view instanceof TextView ? ((TextView) view).getCurrentTextColor() : -1;
        listener.onEditTextChangeListener(viewId, text, colorCode);
    }

    @Override
    public void onAddViewListener(com.ahmedadeltito.photoeditorsdk.ViewType viewType, int numberOfAddedViews) {
        listener.onAddViewListener(type(viewType), numberOfAddedViews);
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        listener.onRemoveViewListener(numberOfAddedViews);
    }

    @Override
    public void onStartViewChangeListener(com.ahmedadeltito.photoeditorsdk.ViewType viewType) {
        listener.onStartViewChangeListener(type(viewType));
    }

    @Override
    public void onStopViewChangeListener(com.ahmedadeltito.photoeditorsdk.ViewType viewType) {
        listener.onStopViewChangeListener(type(viewType));
    }
}
