/*
 * Holds the request values and the callback that a caller sets before the use case runs; run()
 * hands the stored values to the subclass's executeUseCase, which answers through
 * getUseCaseCallback().
 */
package sa.briletor.fadfedapp;

/**
 * One piece of the old generation's work: it runs with its request values and answers through
 * its callback.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    /**
     * Package-private, so only code in this package, such as UseCaseHandler, starts a use case.
     * The field is read when run() executes, so values set after scheduling but before running are
     * the ones used.
     */
    void run() {
        executeUseCase(mRequestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    public interface RequestValues {
    }

    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(String error);
    }
}
