package com.ixvivel.photo_editor_sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old photo editor's drawing layer: the newer editor's BrushDrawingView, reporting strokes to
 * an old-editor listener.
 */
public class BrushDrawingView extends sa.briletor.fadfedapp.ui.photo_editor.sdk.BrushDrawingView {

    public BrushDrawingView(Context context) {
        super(context);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushDrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPhotoEditorSDKListener(OnPhotoEditorSDKListener onPhotoEditorSDKListener) {
        setOnPhotoEditorSDKListener(new ListenerBridge(onPhotoEditorSDKListener, this));
    }
}
