/*
 * Wraps single fragment transactions on a caller-supplied FragmentManager and container id. The
 * plain add uses commit(). The pop-up variants record the change on the back stack under a name
 * and commit even after state is saved, so a back press or popTopFragment reverses the most recent
 * recorded change.
 */
package com.ixvivel;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

public class ActivityUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        // commit() throws IllegalStateException if the host has already saved its state, so call
        // this before that point.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
    public static void addPopUpFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId, String backStackName){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // Recording the add on the back stack is what lets popBackStack remove this fragment
        // again.
        transaction.addToBackStack(backStackName);
        transaction.commitAllowingStateLoss();
    }
    public static void addPopUpReplaceFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId, String backStackName){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace first removes every fragment currently in frameId, so popping the stack brings
        // those fragments back.
        transaction.replace(frameId, fragment);
        transaction.addToBackStack(backStackName);
        transaction.commitAllowingStateLoss();
    }

    public static void popTopFragment(Fragment fragment, FragmentManager fragmentManager) {

        Log.d("ActivityUtils", "popTopFragment()");

        // popBackStack is queued rather than run at once, so the top fragment is still attached
        // when this method returns.
        fragmentManager.popBackStack();

    }
}
