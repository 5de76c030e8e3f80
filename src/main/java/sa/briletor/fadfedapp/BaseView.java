package sa.briletor.fadfedapp;

/**
 * Base interface that any class that wants to act as a View in the MVP (Model View Presenter)
 * pattern must implement. Generally this interface will be extended by a more specific interface
 * that then usually will be implemented by an Activity or Fragment.
 */
public interface BaseView<T extends BasePresenter> {

    /**
     * Links the view to the presenter that drives it.
     */
    void setPresenter(T presenter);

}
