/*
 * Wraps the newer call generation's audio manager for the old call screen, translating devices
 * between the two AudioDevice enums by constant name in both directions. Device reports from the
 * wrapped manager are converted, the selected one is remembered, and they are then passed to the
 * caller's listener. Call start before relying on getSelectedAudioDevice, which stays NONE until
 * the first report and returns to NONE after stop.
 */
package com.callingfeature;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

/**
 * Audio routing for the old call screen, in AppRTC's form: the routing itself is the new
 * generation's {@link sa.briletor.fadfedapp.service.call.AppRTCAudioManager}; this keeps the
 * device it last reported as selected.
 */
public class AppRTCAudioManager {

    /**
     * Every constant here must also exist by the same name in the newer manager's AudioDevice, and
     * the reverse, because each conversion uses valueOf(name), which throws
     * IllegalArgumentException for a name it lacks.
     */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final sa.briletor.fadfedapp.service.call.AppRTCAudioManager manager;
    /**
     * NONE until the wrapped manager first reports a selection, and again after stop.
     */
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;

    private AppRTCAudioManager(Context context) {
        manager = sa.briletor.fadfedapp.service.call.AppRTCAudioManager.create(context);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        manager.setDefaultAudioDevice(routed(defaultDevice));
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        manager.start((selected, available) -> {
            // Stored before the caller's listener runs, so getSelectedAudioDevice called inside
            // that listener already returns the new device.
            selectedAudioDevice = AudioDevice.valueOf(selected.name());
            // A new set is built for each report, holding the converted available devices.
            Set<AudioDevice> devices = EnumSet.noneOf(AudioDevice.class);
            for (sa.briletor.fadfedapp.service.call.AppRTCAudioManager.AudioDevice device : available) {
                devices.add(AudioDevice.valueOf(device.name()));
            }
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, devices);
        });
    }

    public void stop() {
        manager.stop();
        selectedAudioDevice = AudioDevice.NONE;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void setAudioDeviceInternal(AudioDevice device) {
        manager.selectAudioDevice(routed(device));
    }

    /**
     * Maps by name, so for example SPEAKER_PHONE becomes the newer enum's SPEAKER_PHONE.
     */
    private static sa.briletor.fadfedapp.service.call.AppRTCAudioManager.AudioDevice routed(AudioDevice device) {
        return sa.briletor.fadfedapp.service.call.AppRTCAudioManager.AudioDevice.valueOf(device.name());
    }
}
