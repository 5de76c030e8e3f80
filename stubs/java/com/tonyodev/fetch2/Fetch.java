/* Stand-in for the Fetch download manager (not served here): downloads each request over OkHttp
 * to its file on a background thread and reports added, queued, started, progress, completed or
 * error on the main thread to the listeners of every instance, as Fetch does within one namespace. */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Fetch {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "fetch-download");
        t.setDaemon(true);
        return t;
    });
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private static final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration configuration) {
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /**
     * Queues the download. func gets the request once it is queued; func2 gets the error if the
     * request cannot be queued (no http(s) URL or no file path).
     */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        String url = request.getUrl();
        if (url == null || HttpUrl.parse(url) == null
                || request.getFile() == null || request.getFile().isEmpty()) {
            if (func2 != null) main.post(() -> func2.call(Error.INVALID_REQUEST));
            return this;
        }
        Download download = new Download(request);
        main.post(() -> {
            if (func != null) func.call(request);
            for (FetchListener l : listeners) l.onAdded(download);
            for (FetchListener l : listeners) l.onQueued(download, false);
        });
        EXECUTOR.execute(() -> run(download, request));
        return this;
    }

    private void run(Download download, Request request) {
        File file = new File(request.getFile());
        boolean writing = false;
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(request.getUrl()).build();
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                fail(download, Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + response.code() + " for " + request.getUrl()));
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                fail(download, Error.EMPTY_RESPONSE_BODY, null);
                return;
            }
            List<DownloadBlock> noBlocks = Collections.emptyList();
            main.post(() -> {
                for (FetchListener l : listeners) l.onStarted(download, noBlocks, 1);
            });
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            long total = body.contentLength();
            long start = SystemClock.elapsedRealtime();
            long lastReport = start;
            long done = 0;
            byte[] buffer = new byte[16 * 1024];
            writing = true;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long bytesPerSecond = done * 1000 / Math.max(1, now - start);
                        long eta = total > 0 && bytesPerSecond > 0
                                ? (total - done) * 1000 / bytesPerSecond : -1;
                        main.post(() -> {
                            for (FetchListener l : listeners) l.onProgress(download, eta, bytesPerSecond);
                        });
                    }
                }
            }
            main.post(() -> {
                for (FetchListener l : listeners) l.onCompleted(download);
            });
        } catch (IOException | RuntimeException e) {
            if (writing) file.delete();
            fail(download, Error.UNKNOWN_IO_ERROR, e);
        }
    }

    private void fail(Download download, Error error, Throwable throwable) {
        main.post(() -> {
            for (FetchListener l : listeners) l.onError(download, error, throwable);
        });
    }
}
