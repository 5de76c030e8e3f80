/*
 * Downloads one received audio or video file for a chat message and reports its progress over
 * EventBus. The constructor keeps the request event. download() builds the target folder and file
 * name from it and enqueues an OkDownload task with this object as the listener. OkDownload then
 * calls taskStart, which posts DownloadStarted for the message id, then the connection and block
 * callbacks, which only log, and finally taskEnd, which posts DownloadFinishedEvent only when the
 * task completed.
 */
package com.media.share;

import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.media.share.data.MediaEvents;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MediaDownloader implements DownloadListener {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Supplies the link, the video flag and the message id, read both when building the task and
     * when posting events.
     */
    private final MediaEvents.MediaDownloadEvent mediaDownloadEvent;

    public MediaDownloader(MediaEvents.MediaDownloadEvent mediaDownloadEvent) {
        this.mediaDownloadEvent = mediaDownloadEvent;
    }

    public void download() {
        Log.e(TAG, "Media downloading started");

        String fileName = mediaDownloadEvent.downloadLink.split("/")[mediaDownloadEvent.downloadLink.split("/").length - 1];

        File root = Environment.getExternalStorageDirectory();

        String childDir;

        if (mediaDownloadEvent.isVideo) {
            childDir = "/Fadfed/Video/Received";
        } else {
            childDir = "/Fadfed/Audio/Received";
        }

        // mkdirs creates any missing parent folders and does nothing when the chosen Video or
        // Audio Received folder already exists.
        File dir = new File(root.getAbsolutePath() + childDir);
        dir.mkdirs();

        // A ".nomedia" file tells the Android media scanner to skip this folder. createNewFile
        // returns false when the file already exists, and an IOException is only printed, so the
        // download goes ahead either way.
        File noMediaFile = new File(dir.getPath() + File.separator + ".nomedia");

        try {
            Log.i("PhotoEditorSdk", "nomedia created in MediaDownloader : " + noMediaFile.createNewFile());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The target is dir plus fileName, so downloading the same link again writes to the same
        // file.
        DownloadTask task = new DownloadTask.Builder(mediaDownloadEvent.downloadLink, dir)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)/*监听频率，30ms回调一次*/
                .setPassIfAlreadyCompleted(false)//是否需要重新下载。true 不重新下载
                .build();

        task.enqueue(MediaDownloader.this);/*This method will not block current thread*/
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        Log.i(TAG, "taskStart : " + task.getFilename());
        EventBus.getDefault().post(new MediaEvents.DownloadStarted(mediaDownloadEvent.messageId));
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
        Log.i(TAG, "connectTrialStart");
    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        Log.i(TAG, "connectTrialEnd");
    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
        Log.i(TAG, "downloadFromBeginning");
    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
        Log.i(TAG, "downloadFromBreakpoint");
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        Log.i(TAG, "connectStart");
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        Log.i(TAG, "connectEnd");
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        Log.i(TAG, "fetchStart");
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        Log.i(TAG, "fetchProgress");
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        Log.i(TAG, "fetchEnd");
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        Log.i(TAG, "taskEnd");
        // Only COMPLETED posts an event, with the message id and the written file's path. Every
        // other cause is only logged, so a subscriber that saw DownloadStarted gets no further
        // event for a failed or cancelled download.
        if (cause == EndCause.COMPLETED) {
            EventBus.getDefault().post(new MediaEvents.DownloadFinishedEvent(mediaDownloadEvent.messageId, task.getFile().getPath()));
        } else if (cause == EndCause.ERROR) {
            Log.e(TAG, "taskEnd ERROR");
            // realCause is nullable, so it is checked before its message is logged.
            if (realCause != null) {
                Log.e(TAG, realCause.getMessage());
            }
        } else if (cause == EndCause.CANCELED) {
            Log.e(TAG, "taskEnd CANCELLED");
        } else if (cause == EndCause.FILE_BUSY) {
            Log.e(TAG, "taskEnd FileBusy");
        } else if (cause == EndCause.SAME_TASK_BUSY) {
            Log.e(TAG, "taskEnd SameTaskError");
        } else if (cause == EndCause.PRE_ALLOCATE_FAILED) {
            Log.e(TAG, "taskEnd PreAllocateFailed");
        }
    }
}
