package sa.briletor.fadfedapp;

/**
 * Base interface that any class that wants to act as a presenter in the MVP model extends.
 */
public interface BasePresenter {

    /**
     * Entry point that starts the presenter's work.
     */
    void start();

}
