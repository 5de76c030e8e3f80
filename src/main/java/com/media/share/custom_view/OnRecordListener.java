package com.media.share.custom_view;

/**
 * Interface definition for a callback to be invoked when there's an update
 * when recording voice message.
 */
public interface OnRecordListener {

    /**
     * Called when the recording started.
     */
    void onStart();
    /**
     * The interface has no default bodies, so implementers must override this alongside onStart.
     */
    void onStartRecording();

    /**
     * Called when the recording finished.
     *
     * @param recordTime The time of the voice message.
     */
    void onFinish(long recordTime);

    /**
     * Called when the user canceled the recording.
     */
    void onCancel();

    /**
     * Called when the length of the recording was less than a second.
     */
    void onLessThanSecond();

}
