/*
 * Shared presenter base that holds the injected web-socket service, the database and a
 * CompositeDisposable for Rx subscriptions.
 */
package sa.briletor.fadfedapp.base

import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase

open class BasePresenter<T: BaseView> @Inject constructor(val fadFedWebSocketService: FadFedWebSocketService, val fadFedDatabase: FadFedDatabase) {
    val subscriptions = CompositeDisposable()
    /**
     * Lateinit, so attach must run before anything reads view.
     */
    lateinit var view: T

    open fun unsubscribe() {
        // clear disposes the current subscriptions but, unlike dispose, lets new ones be added
        // afterwards.
        subscriptions.clear()
    }

    open fun attach(view: T) {
        this.view = view
    }
}
