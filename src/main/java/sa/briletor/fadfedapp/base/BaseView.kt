/*
 * Contract that presenters call on their view: a lifecycle owner, loading toggles and error
 * messages.
 */
package sa.briletor.fadfedapp.base

import androidx.lifecycle.LifecycleOwner

interface BaseView {
    fun getLifeCycleOwner(): LifecycleOwner
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
}
