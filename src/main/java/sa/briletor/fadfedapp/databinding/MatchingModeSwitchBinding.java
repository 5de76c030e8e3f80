/*
 * Exposes the three required child views of the matching_mode_switch layout, two TextViews and one
 * plain View, as final fields on a RelativeLayout root. inflate builds the tree and delegates to
 * bind. bind finds the views in order, then either constructs the object or throws a
 * NullPointerException naming the first absent view.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class MatchingModeSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textConversation;

  /**
   * Typed only as View, so a view of any class under this id satisfies the lookup; callers get no
   * type-specific methods without a cast.
   */
  @NonNull
  public final View thumb;

  @NonNull
  public final TextView voiceConversation;

  private MatchingModeSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textConversation, @NonNull View thumb,
      @NonNull TextView voiceConversation) {
    this.rootView = rootView;
    this.textConversation = textConversation;
    this.thumb = thumb;
    this.voiceConversation = voiceConversation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MatchingModeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatchingModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters; attaching is left to the check below, and false
    // makes inflate return the new root.
    View root = inflater.inflate(R.layout.matching_mode_switch, parent, false);
    // When attaching, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchingModeSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break exits with id set to the missing view; for example, a layout lacking only thumb
    // reports thumb, since textConversation was found first.
    missingId: {
      id = R.id.textConversation;
      TextView textConversation = ViewBindings.findChildViewById(rootView, id);
      if (textConversation == null) {
        break missingId;
      }

      id = R.id.thumb;
      View thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.voiceConversation;
      TextView voiceConversation = ViewBindings.findChildViewById(rootView, id);
      if (voiceConversation == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after all three
      // lookups have passed.
      return new MatchingModeSwitchBinding((RelativeLayout) rootView, textConversation, thumb,
          voiceConversation);
    }
    // Turns the id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
