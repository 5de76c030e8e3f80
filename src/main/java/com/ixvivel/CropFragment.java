/*
 * Screen for cropping and rotating one image file, driven by PhotoEditorActivity. The host calls
 * setImageResource with a file path, which loads the image asynchronously and refreshes the crop
 * frame when loading succeeds. That call uses editImageView, so onCreateView must have run first.
 * The rotate and free-aspect buttons act on the view directly. The done button crops the stored
 * URI and passes the bitmap to croppingComplete, and cancel calls closeCropView.
 */
package com.ixvivel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.ixvivel.widget.CropImageViewCustom;

import java.io.File;

import sa.briletor.fadfedapp.R;

public class CropFragment extends Fragment {

    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    private CropImageViewCustom editImageView;
    private PhotoEditorActivity photoEditorActivity;
    private Uri imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type. The reference is taken here so the click handlers below can reach the host.
        photoEditorActivity = (PhotoEditorActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach()");
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach()");
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_crop_view, container, false);

        editImageView = rootView.findViewById(R.id.editImageView);

        // The permission result is only logged; nothing below checks it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("CropView", "Write permission is granted");
        }else
            Log.e("CropView", "NO Write permission");


        rootView.findViewById(R.id.cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoEditorActivity.closeCropView();
            }
        });

        rootView.findViewById(R.id.rotationIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns the image by +90 degrees; the button below applies the opposite -90 degree
                // step.
                editImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });

        rootView.findViewById(R.id.rotationIconLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            }
        });

        rootView.findViewById(R.id.aspectRatio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only switches to free mode; there is no path here back to a fixed ratio.
                editImageView.setCropMode(CropImageView.CropMode.FREE);
            }
        });

        rootView.findViewById(R.id.done_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from saveCropEvent are printed and swallowed, so the crop below still
                // runs.
                try {
                    editImageView.saveCropEvent();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Crops the same URI that setImageResource loaded. On failure the error is logged
                // and shown, and the screen stays open.
                editImageView.crop(imageUri)
                        .execute(new CropCallback() {
                            @Override public void onSuccess(Bitmap cropped) {
                                // The activity receives the bitmap; this fragment does not close
                                // itself here.
                                photoEditorActivity.croppingComplete(cropped);
                            }
                            @Override public void onError(Throwable e) {
                                Log.e("CropView1", "onError: ", e);
                                Toast.makeText(getActivity(), "Error cropping image : " + e, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        return rootView;
    }

    public void setImageResource(String imageId) {
        Log.i("CropView", "setImageResource:  " + imageId);
        imageUri = Uri.fromFile(new File(imageId));

        editImageView.load(imageUri)
                .execute(new LoadCallback() {
                    @Override public void onSuccess() {
                        Log.i("CropView", "onSuccess loaded cropping image");
                        // The frame is refreshed only on success; a failed load shows a toast and
                        // leaves the view untouched.
                        refreshView();
                    }
                    @Override public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "Error Loading image : " + e, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void setCropFrame(float[] bounds) {

    }

    /**
     * Public so the host can also refresh; it needs editImageView, which exists only after
     * onCreateView.
     */
    public void refreshView() {
        editImageView.refreshFrame();
    }
}
