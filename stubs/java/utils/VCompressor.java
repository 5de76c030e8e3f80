/* Stand-in for the app's video compressor utils.VCompressor (missing; it re-encodes a video with
 * the device's MediaCodec encoders, which don't run on a JVM): writes the video into the output
 * folder unchanged and answers its path. */
package utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VCompressor {
    private static VCompressor instance;

    public static VCompressor with(Context context) {
        if (instance == null) instance = new VCompressor();
        return instance;
    }

    /** The written file's path, or null when the video could not be read or written. */
    public String compressVideo(String inputPath, String outputFolder, int width, int height, int bitrate) {
        File out = new File(outputFolder, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            Files.copy(new File(inputPath).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.e("VCompressor", "compressVideo: " + inputPath, e);
            return null;
        }
    }
}
