/* Stand-in for the WaveformSeekBar library's progress listener (not served here). The bar reports
 * progress as a float; a listener may instead take it rounded to an int by overriding the int
 * form. */
package com.masoudss.lib;

public interface SeekBarOnProgressChanged {
    default void onProgressChanged(WaveformSeekBar waveformSeekBar, float progress, boolean fromUser) {
        onProgressChanged(waveformSeekBar, Math.round(progress), fromUser);
    }

    default void onProgressChanged(WaveformSeekBar waveformSeekBar, int progress, boolean fromUser) {
    }
}
