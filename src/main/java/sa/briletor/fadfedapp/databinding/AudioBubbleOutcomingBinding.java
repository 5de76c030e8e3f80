package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.components.chat_voice_player.VoicePlayerView;

/**
 * A view binding class for the audio_bubble_outcoming layout.
 */
public final class AudioBubbleOutcomingBinding implements ViewBinding {
    /**
     * The layout root. It is cast from the view given to bind rather than looked up by ID.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The bubble container of the message.
     */
    @NonNull
    public final RelativeLayout bubble;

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
     * The voice player view.
     */
    @NonNull
    public final VoicePlayerView voicePlayerView;

    /**
     * Private; instances exist only after bind has found all six child views.
     */
    private AudioBubbleOutcomingBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull RelativeLayout bubble,
                                        @NonNull ImageButton errorSend, @NonNull TextView messageText,
                                        @NonNull TextView messageTime, @NonNull ImageView statusIcon,
                                        @NonNull VoicePlayerView voicePlayerView) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.errorSend = errorSend;
        this.messageText = messageText;
        this.messageTime = messageTime;
        this.statusIcon = statusIcon;
        this.voicePlayerView = voicePlayerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the audio_bubble_outcoming layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static AudioBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root stays detached without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the audio_bubble_outcoming layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static AudioBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false so the result is this layout's root rather than the parent, as
        // bind requires.
        View root = inflater.inflate(R.layout.audio_bubble_outcoming, parent, false);
        // Passing true with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the audio_bubble_outcoming layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static AudioBubbleOutcomingBinding bind(@NonNull View rootView) {
        // Find each required view by ID; throw if any of them is missing.
        int id;
        // All six views are required, including errorSend and statusIcon. Removing any of them
        // from the layout makes bind throw. id is set before each lookup so the message names the
        // first one missing.
        missingId: {
            id = R.id.bubble;
            RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
            if (bubble == null) {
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
            id = R.id.voicePlayerView;
            VoicePlayerView voicePlayerView = ViewBindings.findChildViewById(rootView, id);
            if (voicePlayerView == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new AudioBubbleOutcomingBinding((ConstraintLayout) rootView, bubble, errorSend, messageText,
                    messageTime, statusIcon, voicePlayerView);
        }
        // Only reached by a break. getResourceName turns the failing id into a readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
