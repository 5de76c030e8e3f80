package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * A view binding class for the call_bubble_incoming layout.
 */
public final class CallBubbleIncomingBinding implements ViewBinding {
    /**
     * The layout root, obtained by casting the view passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The bubble container of the message.
     */
    @NonNull
    public final LinearLayout bubble;

    /**
     * The text of the call duration.
     */
    @NonNull
    public final TextView duration;

    /**
     * The text content of the message.
     */
    @NonNull
    public final TextView messageText;

    /**
     * The text of the message time.
     */
    @NonNull
    public final TextView messageTime;

    /**
     * Private, so the only way to get an instance is through bind, after every view is found.
     */
    private CallBubbleIncomingBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bubble,
                                      @NonNull TextView duration, @NonNull TextView messageText,
                                      @NonNull TextView messageTime) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.duration = duration;
        this.messageText = messageText;
        this.messageTime = messageTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the call_bubble_incoming layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static CallBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is left detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the call_bubble_incoming layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static CallBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives this layout's root. The parent, if any, only
        // supplies layout params until addView below.
        View root = inflater.inflate(R.layout.call_bubble_incoming, parent, false);
        // A null parent with attachToParent true throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the call_bubble_incoming layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static CallBubbleIncomingBinding bind(@NonNull View rootView) {
        // Find each required view by ID; throw if any of them is missing.
        int id;
        // Each lookup sets id first, so a break leaves id on the missing view. Checks stop at the
        // first failure in this order.
        missingId: {
            id = R.id.bubble;
            LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
            if (bubble == null) {
                break missingId;
            }
            id = R.id.duration;
            TextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.messageTime;
            TextView messageTime = ViewBindings.findChildViewById(rootView, id);
            if (messageTime == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new CallBubbleIncomingBinding((ConstraintLayout) rootView, bubble, duration, messageText,
                    messageTime);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
