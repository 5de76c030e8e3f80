/*
 * A subclass calls openGallery or startCameraActivity, and onActivityResult routes the answer to
 * onPhotoTaken or onVideoTaken once selectedImagePath is set. A cancelled or unreadable pick
 * leaves the screen through onBackPressed instead. For the camera, the path is chosen before
 * launch and the camera writes to it through a FileProvider URI. That path is saved in the
 * instance state, so it survives the activity being recreated while the camera is open.
 */
package com.media.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the media share screens: picks an image or a video from the gallery or takes a photo
 * with the camera, keeps its local path in selectedImagePath and hands it to onPhotoTaken or
 * onVideoTaken.
 */
public abstract class MediaActivity extends AppCompatActivity {

    /**
     * These codes are how onActivityResult tells its own results apart from those of subclasses,
     * so subclass request codes must differ from them.
     */
    private static final int REQUEST_GALLERY = 2001;
    private static final int REQUEST_CAMERA = 2002;
    private static final String KEY_SELECTED_PATH = "selectedImagePath";

    protected String selectedImagePath;

    protected abstract void onPhotoTaken();

    protected abstract void onVideoTaken();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedImagePath = savedInstanceState.getString(KEY_SELECTED_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SELECTED_PATH, selectedImagePath);
    }

    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    protected void startCameraActivity() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The timestamp gives each capture its own file; internal storage is used when external
        // pictures storage is unavailable.
        File photo = new File(dir != null ? dir : getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        selectedImagePath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".provider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The local file behind uri: a file URI's own path, or for a content URI a copy in the cache
     * folder. Null when it can't be read.
     */
    protected String getPath(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The extension comes from the MIME type, so "image/jpeg" gives "jpg"; with no known type
        // the copy has no extension.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File copy = new File(getCacheDir(), "media_" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            // A null stream returns null, but the empty copy file that FileOutputStream already
            // created is left in the cache.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // Every call makes a new copy, and nothing here deletes the earlier ones.
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Log.e("MediaActivity", "getPath: " + uri, e);
            return null;
        }
    }

    private boolean isVideo(Uri uri) {
        String type = getContentResolver().getType(uri);
        // When the resolver reports no type, the extension at the end of the URI string is used
        // instead.
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        return type != null && type.startsWith("video/");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_OK) {
                onBackPressed();
                return;
            }
            // The camera returns no data, so the path set in startCameraActivity is used as it is.
            if (requestCode == REQUEST_CAMERA) {
                onPhotoTaken();
                return;
            }
            Uri uri = data != null ? data.getData() : null;
            selectedImagePath = getPath(uri);
            if (selectedImagePath == null) {
                onBackPressed();
            } else if (isVideo(uri)) {
                onVideoTaken();
            } else {
                onPhotoTaken();
            }
        }
    }
}
