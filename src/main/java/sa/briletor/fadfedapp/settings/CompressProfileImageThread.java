/*
 * Takes an image file path on a background thread, decodes it and crops it to a 512 by 512
 * thumbnail. It writes the thumbnail as a JPEG into a Fadfed folder on external storage and hands
 * the resulting path to the listener on the main thread. The file name comes from the time
 * reported by NTPServerClient. The folder also gets a .nomedia marker so the media scanner skips
 * it.
 */
package sa.briletor.fadfedapp.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sa.briletor.fadfedapp.util.NTPServerClient;

public class CompressProfileImageThread extends AsyncTask<String, Integer, String> {

    private ImageCompressListner listner;


    public CompressProfileImageThread(ImageCompressListner listner) {
        this.listner = listner;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only the first path argument is read. BitmapFactory.decodeFile returns null when the
        // file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(strings[0]);

        return saveImageIsSdCard(bitmap);
    }

    private String saveImageIsSdCard(Bitmap sourceImage) {
        // Time-based name, for example "profile" + 1700000000000 + ".jpeg", so each run writes a
        // new file instead of overwriting the last one.
        String fileImage = "profile" + NTPServerClient.get().getCurrentTime()+".jpeg";
        // extractThumbnail scales and center-crops, so a 1024x768 source becomes a 512x512 square
        // from its middle.
        Bitmap image = ThumbnailUtils.extractThumbnail(sourceImage, 512, 512);
        File sdDir = Environment.getExternalStorageDirectory();
        File dir = new File(sdDir.getAbsolutePath() + "/Fadfed/");
        dir.mkdirs();
        File m = new File(dir.getPath() + File.separator + ".nomedia");
        try {
            // Returns false when the marker already exists, which is the normal case after the
            // first run.
            boolean created = m.createNewFile();
            Log.i("PhotoEditorSdk", "nomedia created compress profile image thread: " + created);
        } catch (IOException e) {
            e.printStackTrace();
        }




        File imageFile = new File(dir, fileImage);


        try (OutputStream outputStream = new FileOutputStream(imageFile)) {
            // Quality 80 of 100 for the JPEG encoder.
            image.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
        }

        // The path is built apart from the write, so it is returned even when an exception was
        // caught above; the broken file is gone then, so its upload fails instead of storing it.
        return sdDir.getAbsolutePath() + "/Fadfed/" + fileImage;
    }

    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);
        if (listner != null) {
            listner.onImageCompressed(filePath);
        }
    }

    public interface ImageCompressListner {
        void onImageCompressed(String imagePath);

    }
}
