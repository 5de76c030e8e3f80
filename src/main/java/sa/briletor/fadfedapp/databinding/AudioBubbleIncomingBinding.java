package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A view binding class for the audio_bubble_incoming layout.
 */
public final class AudioBubbleIncomingBinding implements ViewBinding {
    /**
     * The layout root. bind casts the given view to get it; it is not found by ID.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The bubble container of the message.
     */
    @NonNull
    public final RelativeLayout bubble;

    /**
     * The text content of the received message.
     */
    @NonNull
    public final TextView messageText;

    /**
     * The text of the time at which the message was received.
     */
    @NonNull
    public final TextView messageTime;

    /**
     * The voice player view.
     */
    @NonNull
    public final VoicePlayerView voicePlayerView;

    /**
     * Private, so only bind creates instances, after all four child views have been found.
     */
    private AudioBubbleIncomingBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout bubble,
                                       @NonNull TextView messageText, @NonNull TextView messageTime,
                                       @NonNull VoicePlayerView voicePlayerView) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.messageText = messageText;
        this.messageTime = messageTime;
        this.voicePlayerView = voicePlayerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the audio_bubble_incoming layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static AudioBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and has no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the audio_bubble_incoming layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static AudioBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the view returned is this layout's root, which bind casts.
        // Attaching is done separately below.
        View root = inflater.inflate(R.layout.audio_bubble_incoming, parent, false);
        // A true flag with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the audio_bubble_incoming layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static AudioBubbleIncomingBinding bind(@NonNull View rootView) {
        // Find each required view by ID; throw if any of them is missing.
        int id;
        // id is assigned before each lookup, so a break leaves it on the view that was missing.
        // Only the first missing view is reported.
        missingId: {
            id = R.id.bubble;
            RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
            if (bubble == null) {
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
            id = R.id.voicePlayerView;
            VoicePlayerView voicePlayerView = ViewBindings.findChildViewById(rootView, id);
            if (voicePlayerView == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new AudioBubbleIncomingBinding((ConstraintLayout) rootView, bubble, messageText, messageTime,
                    voicePlayerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
