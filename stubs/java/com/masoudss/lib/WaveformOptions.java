/* Stand-in for the WaveformSeekBar library's sample reader (not served here). There is no audio
 * decoder here: a 16-bit PCM WAV file gives the peak level of each slice of its samples; any other
 * file gives the mean deviation of each slice of its raw bytes, a rough stand-in for loudness. */
package com.masoudss.lib;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class WaveformOptions {
    static final int BARS = 64;

    public interface SampleCallback {
        void onSample(int[] sample);
    }

    private WaveformOptions() {
    }

    /** Reads the file's sample and hands it to the callback; throws if the file cannot be read. */
    public static void getSampleFrom(String path, SampleCallback callback) {
        callback.onSample(readSample(new File(path)));
    }

    static int[] readSample(File file) {
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (data.length == 0) throw new IllegalArgumentException("Empty audio file: " + file);
        boolean wav = data.length > 44 && new String(data, 0, 4).equals("RIFF")
                && new String(data, 8, 4).equals("WAVE");
        int[] sample;
        if (wav) {
            int count = (data.length - 44) / 2;
            int bars = Math.max(1, Math.min(BARS, count));
            sample = new int[bars];
            for (int b = 0; b < bars; b++) {
                int from = (int) ((long) b * count / bars);
                int to = (int) ((long) (b + 1) * count / bars);
                int peak = 0;
                for (int i = from; i < to; i++) {
                    int lo = data[44 + 2 * i] & 0xff;
                    int hi = data[44 + 2 * i + 1];
                    peak = Math.max(peak, Math.abs((short) ((hi << 8) | lo)));
                }
                sample[b] = peak;
            }
        } else {
            int bars = Math.min(BARS, data.length);
            sample = new int[bars];
            for (int b = 0; b < bars; b++) {
                int from = (int) ((long) b * data.length / bars);
                int to = (int) ((long) (b + 1) * data.length / bars);
                long sum = 0;
                for (int i = from; i < to; i++) sum += Math.abs((data[i] & 0xff) - 128);
                sample[b] = (int) (sum / Math.max(1, to - from));
            }
        }
        return sample;
    }
}
