/*
 * Routes a request to get media from the gallery, from a file path passed in the extras, or from
 * the camera. It hands a picked image to PhotoEditorActivity or a recorded video to
 * EditVideoActivity, then relays that screen's result to its own caller. Every child is started
 * with request code 9999, and onActivityResult handles that code by building one result and
 * finishing. The file-path route needs write storage permission. When it is missing, the route
 * asks with code 10001 and onRequestPermissionsResult repeats the launch. The receiver name read
 * in onCreate is forwarded to every child it starts.
 */
package com.media.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import android.util.Log;
import android.widget.Toast;

import com.ixvivel.PhotoEditorActivity;

import java.io.File;

import sa.briletor.fadfedapp.R;

/**
 * Gallery, camera, path conversion and selectedImagePath are inherited from MediaActivity, which
 * calls back into onPhotoTaken or onVideoTaken once media is captured.
 */
public class EditImageActivity extends MediaActivity {

    /**
     * Read once in onCreate and may be null; it is put on child intents only when non-null.
     */
    private String receiverName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        Intent intent = this.getIntent();

        // The three flags are checked in order, so gallery wins over link and link wins over
        // camera. With none set, the layout is shown and nothing runs until back is pressed.
        boolean isMediaPick = intent.getBooleanExtra("openMediaGallery", false);

        boolean isImageLinkPicked = intent.getBooleanExtra("openImageLink", false);

        boolean openCamera = intent.getBooleanExtra("openCamera", false);

        receiverName = intent.getStringExtra(PhotoEditorActivity.RECEIVER_NAME_KEY);

        if (isMediaPick) {
            openGallery();
        } else if (isImageLinkPicked) {

            // Without the permission the editor is not started here; the launch is repeated in
            // onRequestPermissionsResult once the user answers.
            if (isWritePermissionGranted()) {
                String imageLink = intent.getStringExtra("imageLink");

                Intent editPhotoIntent = new Intent(this, PhotoEditorActivity.class);
                // Requires the imageLink extra, because new File(null) throws
                // NullPointerException. The path goes through a file Uri so getPath gets the same
                // kind of input as the gallery route.
                editPhotoIntent.putExtra("selectedImagePath", getPath(Uri.fromFile(new File(imageLink))));
                if (receiverName != null)
                    editPhotoIntent.putExtra(PhotoEditorActivity.RECEIVER_NAME_KEY, receiverName);
                // The shared code 9999 means onActivityResult treats the photo editor and the
                // video editor alike.
                startActivityForResult(editPhotoIntent, 9999);
            } else {
                // Request code 10001 is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10001);
            }
        } else if (openCamera) {
            startCameraActivity();
        }
    }

    private boolean isWritePermissionGranted() {
        // Permission to write phone or sd card storage
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10001) {
            // Checks the permission again rather than reading grantResults.
            int writeExtStoragePermission = PermissionChecker.checkCallingOrSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writeExtStoragePermission == PermissionChecker.PERMISSION_GRANTED) {
                String imageLink = getIntent().getStringExtra("imageLink");
                Intent editPhotoIntent = new Intent(this, PhotoEditorActivity.class);
                if (receiverName != null)
                    editPhotoIntent.putExtra(PhotoEditorActivity.RECEIVER_NAME_KEY, receiverName);

                // Builds the same extras as the onCreate link route, so the editor cannot tell
                // which path started it.
                editPhotoIntent.putExtra("selectedImagePath", getPath(Uri.fromFile(new File(imageLink))));
                startActivityForResult(editPhotoIntent, 9999);
            } else {
                Toast.makeText(this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
                // A denial ends through onBackPressed, so the caller gets RESULT_OK with only the
                // "result" extra, not RESULT_CANCELED.
                onBackPressed();
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is ignored; the outcome is decided only by what the returned intent holds.
        if (requestCode == 9999) {
            Intent resultIntent = new Intent();

            // RESULT_OK is returned when the editor sent back imagePath or any other result
            // extras, which are passed on as they are. imageDuration defaults to 0 when absent.
            if (data != null && data.getStringExtra("imagePath") != null) {
                // The image path takes priority; a missing imageDuration is sent as 0.
                resultIntent.putExtra("imagePath", data.getStringExtra("imagePath"));
                resultIntent.putExtra("imageDuration", data.getIntExtra("imageDuration", 0));
                // Activity finished ok, return the data
                setResult(RESULT_OK, resultIntent);
                Log.e("PhotoEditorActivity", "onActivityResult EditImage activity " + data.getStringExtra("imagePath"));
            } else if (data != null && data.getExtras() != null) {
                // A result without imagePath, such as EditVideoActivity's videoPath,
                // videoDuration, videoWatchLimit and videoThumbnail, is copied through unchanged.
                resultIntent.putExtras(data);
                setResult(RESULT_OK, resultIntent);
            } else {
                // No data or no extras means the child was backed out or cancelled.
                setResult(RESULT_CANCELED, resultIntent);
            }
            // Finishing in every branch means each instance serves exactly one edit.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onVideoTaken() {
        Intent intent = new Intent(EditImageActivity.this, EditVideoActivity.class);
        // The inherited selectedImagePath also holds a recorded video's path, and it is sent here
        // as videoLink.
        intent.putExtra("videoLink", selectedImagePath);
        if (receiverName != null)
            intent.putExtra(PhotoEditorActivity.RECEIVER_NAME_KEY, receiverName);
        startActivityForResult(intent, 9999);
    }

    @Override
    protected void onPhotoTaken() {

        // Start image editor activity
        Intent intent = new Intent(EditImageActivity.this, PhotoEditorActivity.class);
        // The camera route passes the path directly, without the getPath conversion the link route
        // uses.
        intent.putExtra("selectedImagePath", selectedImagePath);
        if (receiverName != null)
            intent.putExtra(PhotoEditorActivity.RECEIVER_NAME_KEY, receiverName);

        startActivityForResult(intent, 9999);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "test");
        // Back reports RESULT_OK with a fixed "result" extra, so callers must check for imagePath
        // or videoPath, not the result code alone.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
