/*
 * Hosts a drawing surface for painting over an image and reports to a single listener. A colour
 * set before the view exists is kept in colorCode and applied when onCreateView builds the
 * DrawView. Later calls reach the view directly. undo and doneEditing do nothing until the view is
 * created, and doneEditing hands the captured bitmap over only if a listener is registered.
 */
package com.ixvivel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.byox.drawview.enums.DrawingCapture;
import com.ixvivel.photo_editor_sdk.DrawView;

import java.io.File;

import sa.briletor.fadfedapp.R;

public class BrushViewFragment extends Fragment {

    private DrawView drawView;
    /**
     * Default stroke colour, opaque white, used by onCreateView unless setDrawColor changed it
     * first.
     */
    private int colorCode = Color.parseColor("#ffffff");
    private BrushDrawViewListner listner;

    private String imagePath = null;

    public BrushViewFragment() {
        // Required constructor
    }

    public static BrushViewFragment newInstance() {
        Bundle args = new Bundle();
        BrushViewFragment fragment = new BrushViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_brush_view, container, false);
        drawView = view.findViewById(R.id.draw_view);
        // Only the start-of-drawing event is forwarded to the listener; the other callbacks are
        // left empty.
        drawView.setOnDrawViewListener(new DrawView.OnDrawViewListener() {
            @Override
            public void onStartDrawing() {
                if(listner != null) {
                    listner.onDrawingStarted();
                }
            }

            @Override
            public void onEndDrawing() {

            }

            @Override
            public void onClearDrawing() {

            }

            @Override
            public void onAllMovesPainted() {

            }

            @Override
            public void onRequestText() {

            }

        });

        // Applies whatever colour setDrawColor stored before the view existed, so an early call is
        // not lost.
        drawView.setDrawColor(colorCode);

        return view;
    }

    public void setDrawColor(int colorCode) {
        this.colorCode = colorCode;
        if(drawView != null)
            drawView.setDrawColor(colorCode);
    }

    public void setDrawListner(BrushDrawViewListner listner) {
        this.listner = listner;
    }

    public void undo() {
        if(drawView != null){
            // undo is only called when the view reports that there is a move to take back.
            if(drawView.canUndo()) {
                drawView.undo();
            }
        }
    }

    public void setImagePath(String imagePath) {

        // The File constructor throws NullPointerException for a null path; a missing file logs a
        // length of 0.
        Log.e("IMAGE_EDITING", "setImagePath: " + new File(imagePath).length());
        this.imagePath = imagePath;
    }

    public void doneEditing() {
        if(drawView != null) {
            if(listner != null) {
                // The capture array's element 0 is cast to Bitmap and passed on, while element 1
                // is only logged.
                Log.i("IMAGE_EDITING", "doneEditing: " + drawView.createCapture(DrawingCapture.BITMAP)[1]);
                listner.onEditingDone((Bitmap) drawView.createCapture(DrawingCapture.BITMAP)[0]);
            }
        }
    }

    /**
     * Callbacks the host registers through setDrawListner to learn when the user first draws and
     * to receive the finished bitmap.
     */
    public interface BrushDrawViewListner {
        public void onDrawingStarted();
        public void onEditingDone(Bitmap bitmap);
    }
}
