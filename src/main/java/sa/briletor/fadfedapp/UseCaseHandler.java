/*
 * Runs use cases off the main thread and answers on it. execute stores the values on the use case
 * and wraps the caller's callback in a UiCallbackWrapper. It then hands run() to the scheduler.
 * The use case reports to the wrapper, which goes back through this handler to the scheduler's
 * notifyResponse or onError; the default scheduler posts these to the main looper. A use case
 * object holds one set of values and one callback at a time, so executing the same instance again
 * before it runs replaces both.
 */
package sa.briletor.fadfedapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases through a {@link UseCaseScheduler} and hands their answers back on the main
 * thread.
 */
public class UseCaseHandler {

    /**
     * Shared handler, created on the first getInstance() call with the main-thread scheduler
     * below.
     */
    private static UseCaseHandler INSTANCE;

    private final UseCaseScheduler mUseCaseScheduler;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        // The use case never sees the caller's callback directly; its onSuccess and onError go
        // through the scheduler, which decides the thread of the answer.
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, this));
        // Only the run() call goes to the scheduler; values and callback were already stored on
        // the use case, and run() reads them when it executes.
        mUseCaseScheduler.execute(useCase::run);
    }

    /**
     * Public as well as used by the wrapper, so other code can deliver a response through the same
     * scheduler thread.
     */
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyResponse(response, useCaseCallback);
    }

    private <V extends UseCase.ResponseValue> void notifyError(final String error,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onError(error, useCaseCallback);
    }

    /**
     * Static, so it keeps no hidden reference to an outer instance; it holds the handler
     * explicitly and forwards each answer through it.
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue>
            implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError(String error) {
            mUseCaseHandler.notifyError(error, mCallback);
        }
    }

    /**
     * Lazily built on first use; later calls return the same object, so every caller shares its
     * two-thread pool.
     */
    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new MainThreadAnswers());
        }
        return INSTANCE;
    }

    /** Work on a small pool; answers posted to the main thread. */
    private static final class MainThreadAnswers implements UseCaseScheduler {
        /**
         * Bound to the main looper, so posted callbacks run on the UI thread, where they can touch
         * views.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Two threads: at most two use cases execute at once, and further ones wait in the pool's
         * queue in submission order.
         */
        private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

        @Override
        public void execute(Runnable runnable) {
            mExecutor.execute(runnable);
        }

        @Override
        public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                     final UseCase.UseCaseCallback<V> useCaseCallback) {
            // The answer is posted, not called, so the callback runs later on the main thread even
            // when the use case answers from a worker.
            mHandler.post(() -> useCaseCallback.onSuccess(response));
        }

        @Override
        public <V extends UseCase.ResponseValue> void onError(final String error,
                                                              final UseCase.UseCaseCallback<V> useCaseCallback) {
            mHandler.post(() -> useCaseCallback.onError(error));
        }
    }
}
