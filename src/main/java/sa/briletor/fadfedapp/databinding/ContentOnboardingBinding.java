package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.briletor.fadfedapp.R;

/**
 * A view binding class for the content_onboarding layout.
 */
public final class ContentOnboardingBinding implements ViewBinding {
    /**
     * The layout binds no child views by ID, so the root is the only field.
     */
    @NonNull
    private final FrameLayout rootView;

    private ContentOnboardingBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the content_onboarding layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static ContentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the content_onboarding layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static ContentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.content_onboarding, parent, false);
        // A null parent with attachToParent true throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the content_onboarding layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static ContentOnboardingBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at runtime, and casting null would succeed and
        // store null. This check fails early with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FrameLayout.
        return new ContentOnboardingBinding((FrameLayout) rootView);
    }
}
