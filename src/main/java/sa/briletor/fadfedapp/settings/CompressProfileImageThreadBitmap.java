/*
 * Does the same job as the path-based compressor but starts from an in-memory Bitmap. It crops the
 * bitmap to a 512 by 512 thumbnail, writes it as a JPEG under a Fadfed folder on external storage
 * with a .nomedia marker, and reports the file path to the listener on the main thread.
 */
package sa.briletor.fadfedapp.settings;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sa.briletor.fadfedapp.util.NTPServerClient;

public class CompressProfileImageThreadBitmap extends AsyncTask<Bitmap, Integer, String> {

    private ImageCompressListner listner;


    public CompressProfileImageThreadBitmap(ImageCompressListner listener) {
        this.listner = listener;
    }

    @Override
    protected String doInBackground(Bitmap... strings) {
        // Only the first bitmap passed to execute is used; any others are ignored.
        Bitmap link = strings[0];
        return saveImageIsSdCard(link);
    }

    private String saveImageIsSdCard(Bitmap sourceImage) {
        String fileImage = "profile" + NTPServerClient.get().getCurrentTime()+".jpeg";
        // Center-crops to a square, so a 800x600 bitmap keeps its middle 600x600 before scaling to
        // 512x512.
        Bitmap image = ThumbnailUtils.extractThumbnail(sourceImage, 512, 512);
        File sdDir = Environment.getExternalStorageDirectory();
        File dir = new File(sdDir.getAbsolutePath() + "/Fadfed/");
        // The return value of mkdirs is ignored; it is false when the folder already exists.
        dir.mkdirs();
        // A .nomedia file keeps Android's media scanner from listing these images in galleries.
        File m = new File(dir.getPath() + File.separator + ".nomedia");
        try {
            boolean created = m.createNewFile();
            Log.i("PhotoEditorSdk", "nomedia created compress profile image thread: " + created);
        } catch (IOException e) {
            e.printStackTrace();
        }

        File imageFile = new File(dir, fileImage);

        // The outer catch also covers exceptions thrown while opening or closing the stream, not
        // just during compress.
        try {
            try (OutputStream fOutputStream = new FileOutputStream(imageFile)) {
                image.compress(Bitmap.CompressFormat.JPEG, 80, fOutputStream);
                fOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
        }

        // Returned whether or not the write above succeeded; a failed write leaves no file, so its
        // upload fails instead of storing a broken image.
        return sdDir.getAbsolutePath() + "/Fadfed/" + fileImage;
    }

    @Override
    protected void onPostExecute(String filePath) {
        // Called on the main thread with the path returned by doInBackground.
        super.onPostExecute(filePath);
        if (listner != null) {
            listner.onImageCompressed(filePath);
        }
    }

    public interface ImageCompressListner {
        void onImageCompressed(String path);

    }
}
