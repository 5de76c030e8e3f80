package com.ixvivel.photo_editor_sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old photo editor's free-hand drawing surface (BrushViewFragment): the DrawView the newer
 * editor's BrushFragment draws on.
 */
public class DrawView extends com.byox.drawview.views.DrawView {

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
