package sa.briletor.fadfedapp;

/**
 * Runs use cases through {@link #execute(Runnable)} and delivers their
 * responses or errors to the given callbacks.
 */

public interface UseCaseScheduler {

    /**
     * Runs a use case's work on a thread the implementation chooses; results come back through
     * notifyResponse or onError.
     */
    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                          final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(final String error,
                                                   final UseCase.UseCaseCallback<V> useCaseCallback);
}
