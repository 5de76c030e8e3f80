/*
 * Static helpers that each run one FragmentManager operation on a container view given by its id.
 * The add and replace helpers each begin, fill and commit their own transaction, and the pop
 * helper undoes the newest back-stack entry. None of them keep state, so calls do not depend on
 * each other.
 */
package sa.briletor.fadfedapp.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

import com.google.common.base.Preconditions;

public class ActivityUtils {

    /**

    * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.

     */

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
            @NonNull Fragment fragment, int frameId) {
        // Fails fast with a NullPointerException before any transaction is begun.
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit() throws IllegalStateException if the host activity has already saved its state.
        transaction.commit();
    }

    public static void addPopUpFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                                 @NonNull Fragment fragment, int frameId, String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // Recording the add under name lets a back press or popTopFragment remove the fragment
        // again.
        transaction.addToBackStack(name);
        // Allows the commit even after state is saved, at the cost that the change may be lost if
        // the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public static void addPopUpReplaceFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                                  @NonNull Fragment fragment, int frameId, String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace removes whatever fragments the container holds before adding this one, and no
        // back-stack entry is recorded here.
        transaction.replace(frameId, fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void popTopFragment(Fragment fragment,  FragmentManager fragmentManager){
        Log.d("ActivityUtils","popTopFragment()");

        // popBackStack is asynchronous: the pop runs when the manager next executes pending
        // operations, and does nothing when the back stack is empty.
        fragmentManager.popBackStack();
    }

}
