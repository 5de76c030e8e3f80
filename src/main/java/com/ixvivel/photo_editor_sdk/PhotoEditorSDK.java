package com.ixvivel.photo_editor_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * The old photo editor's editing engine: text, emoji and image layers over the image, the brush,
 * undo, clear and save. The work is done by the newer editor's PhotoEditorSDK on the same views;
 * this keeps the old editor's listener and its save into a named folder.
 */
public class PhotoEditorSDK {

    private final Context context;
    private final RelativeLayout parentView;
    private final sa.briletor.fadfedapp.ui.photo_editor.sdk.PhotoEditorSDK editor;

    private PhotoEditorSDK(PhotoEditorSDKBuilder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
        sa.briletor.fadfedapp.ui.photo_editor.sdk.PhotoEditorSDK.PhotoEditorSDKBuilder b =
                new sa.briletor.fadfedapp.ui.photo_editor.sdk.PhotoEditorSDK.PhotoEditorSDKBuilder(builder.context)
                        .parentView(builder.parentView);
        if (builder.childView != null) b.childView(builder.childView);
        if (builder.deleteView != null) b.deleteView(builder.deleteView);
        if (builder.brushDrawingView != null) b.brushDrawingView(builder.brushDrawingView);
        this.editor = b.buildPhotoEditorSDK();
    }

    public void setOnPhotoEditorSDKListener(OnPhotoEditorSDKListener onPhotoEditorSDKListener) {
        editor.setOnPhotoEditorSDKListener(new ListenerBridge(onPhotoEditorSDKListener, parentView));
    }

    public void addText(String text, int colorCodeTextView) {
        editor.addText(text, colorCodeTextView);
    }

    public void addEmoji(String emojiName, Typeface emojiFont) {
        editor.addEmoji(emojiName, emojiFont);
    }

    public void addImage(Bitmap desiredImage) {
        editor.addImage(desiredImage);
    }

    public void setBrushColor(int color) {
        editor.setBrushColor(color);
    }

    public void brushEraser() {
        editor.brushEraser();
    }

    public void viewUndo() {
        editor.viewUndo();
    }

    public void clearAllViews() {
        editor.clearAllViews();
    }

    /**
     * Saves what the image layout shows as a JPEG named imageName in folder (under the app's
     * pictures folder) and returns its path, or "" when it could not be saved.
     */
    public String saveImage(String folderName, String imageName) {
        String saved = editor.saveImage(imageName);
        if (saved.isEmpty()) return saved;
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File folder = new File(base != null ? base : context.getFilesDir(), folderName);
        File target = new File(folder, imageName);
        if ((folder.mkdirs() || folder.isDirectory()) && new File(saved).renameTo(target)) {
            return target.getAbsolutePath();
        }
        return saved;
    }

    public static class PhotoEditorSDKBuilder {

        private final Context context;
        private RelativeLayout parentView;
        private ImageView childView;
        private View deleteView;
        private BrushDrawingView brushDrawingView;

        public PhotoEditorSDKBuilder(Context context) {
            this.context = context;
        }

        public PhotoEditorSDKBuilder parentView(RelativeLayout parentView) {
            this.parentView = parentView;
            return this;
        }

        public PhotoEditorSDKBuilder childView(ImageView childView) {
            this.childView = childView;
            return this;
        }

        public PhotoEditorSDKBuilder deleteView(View deleteView) {
            this.deleteView = deleteView;
            return this;
        }

        public PhotoEditorSDKBuilder brushDrawingView(BrushDrawingView brushDrawingView) {
            this.brushDrawingView = brushDrawingView;
            return this;
        }

        public PhotoEditorSDK buildPhotoEditorSDK() {
            return new PhotoEditorSDK(this);
        }
    }
}
