package sa.briletor.fadfedapp.base

import androidx.lifecycle.LifecycleOwner

/**
 * Contract a BasePresenter drives through its attached view.
 */
interface BaseView {
    val lifeCycleOwner: LifecycleOwner
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
}
