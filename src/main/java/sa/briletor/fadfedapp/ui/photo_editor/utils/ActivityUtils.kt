/*
 * Wraps FragmentManager transactions for a container view. Each method begins a transaction,
 * applies one add, replace or pop, and commits it, so callers pass only the manager, fragment and
 * container id.
 */
package sa.briletor.fadfedapp.ui.photo_editor.utils

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import timber.log.Timber

@SuppressLint("CommitTransaction")
object ActivityUtils {
    /**
     * The `fragment` is added to the container view with id `frameId`. The operation is
     * performed by the `fragmentManager`.
     */
    fun addFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int
    ) {
        val transaction =
            fragmentManager.beginTransaction()
        transaction.add(frameId, fragment)
        transaction.commit()
    }

    fun addPopUpFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int,
        tagName: String?
    ) {
        val transaction =
            fragmentManager.beginTransaction()
        transaction.add(frameId, fragment)
        // The add is recorded under tagName so that popBackStack can undo it and remove the
        // fragment.
        transaction.addToBackStack(tagName)
        // Unlike commit, this does not throw if the host has already saved its state, but the
        // change may then be lost.
        transaction.commitAllowingStateLoss()
    }

    fun addPopUpReplaceFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int,
        tagName: String?
    ) {
        val transaction =
            fragmentManager.beginTransaction()
        transaction.replace(frameId, fragment)
        // The replace is not put on the back stack, so a back press cannot restore the previous
        // fragment.
        transaction.commitAllowingStateLoss()
    }



    fun popTopFragment(fragment: Fragment?, supportFragmentManager: FragmentManager) {
        Timber.tag("ActivityUtils").d("popTopFragment()")
        // Undoes the newest back stack entry, such as one added by addPopUpFragmentToActivity. The
        // pop is queued, not run at once.
        supportFragmentManager.popBackStack()
    }

}
