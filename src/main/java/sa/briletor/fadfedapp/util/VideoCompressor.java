/*
 * Holds one Context in a shared static instance and passes compression calls to VCompressor,
 * returning its string result unchanged.
 */
package sa.briletor.fadfedapp.util;

import android.content.Context;

import utils.VCompressor;

public class VideoCompressor {
    public static VideoCompressor _instance;
    private Context ctx;

    /**
     * Only the first call's Context is kept; later calls ignore their argument and return the
     * existing instance.
     */
    public static VideoCompressor with(Context ctx) {
        if (_instance == null)
            _instance = new VideoCompressor(ctx);
        return _instance;
    }

    private VideoCompressor(Context ctx) {
        this.ctx = ctx;
    }

    public String compressVideo(String inputUrl, String outPutUrl, int maxResolution, int frameRate, int bitrateMultiplier) {
        return VCompressor.with(ctx)
                .compressVideo(inputUrl, outPutUrl, maxResolution, frameRate, bitrateMultiplier);
    }
}
