package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * A view binding class for the call_bubble_outcoming layout.
 */
public final class CallBubbleOutcomingBinding implements ViewBinding {
    /**
     * The layout root. bind casts it from the given view instead of looking it up by ID.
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
     * An error ImageButton for a failed send.
     */
    @NonNull
    public final ImageButton errorSend;

    /**
     * The text content of the sent message.
     */
    @NonNull
    public final TextView messageText;

    /**
     * The text of the time at which the message was sent.
     */
    @NonNull
    public final TextView messageTime;

    /**
     * A status icon of the message.
     */
    @NonNull
    public final ImageView statusIcon;

    /**
     * Private; bind calls it only after all six child views have been found.
     */
    private CallBubbleOutcomingBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bubble,
                                       @NonNull TextView duration, @NonNull ImageButton errorSend,
                                       @NonNull TextView messageText, @NonNull TextView messageTime,
                                       @NonNull ImageView statusIcon) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.duration = duration;
        this.errorSend = errorSend;
        this.messageText = messageText;
        this.messageTime = messageTime;
        this.statusIcon = statusIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the call_bubble_outcoming layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static CallBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is detached and has no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the call_bubble_outcoming layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static CallBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root that bind casts, not the
        // parent.
        View root = inflater.inflate(R.layout.call_bubble_outcoming, parent, false);
        // attachToParent true with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the call_bubble_outcoming layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static CallBubbleOutcomingBinding bind(@NonNull View rootView) {
        // Find each required view by ID; throw if any of them is missing.
        int id;
        // Six required views, checked in this order. id is set before each lookup so the exception
        // names the first one not found. errorSend and statusIcon must be in the layout for bind
        // to succeed.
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
            id = R.id.errorSend;
            ImageButton errorSend = ViewBindings.findChildViewById(rootView, id);
            if (errorSend == null) {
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
            id = R.id.statusIcon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new CallBubbleOutcomingBinding((ConstraintLayout) rootView, bubble, duration, errorSend,
                    messageText, messageTime, statusIcon);
        }
        // Only reached by a break; the message carries the resource name of the failing id.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
