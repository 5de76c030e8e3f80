/*
 * Binds the in_app_notification layout, which has a LinearLayout root, to final fields for an
 * action icon, a CircleImageView avatar, and content and title texts. The inflate overloads read
 * the layout and hand the root to bind. bind looks up actionIcon, avatar, content and title in
 * that order, and either builds the binding or throws an exception naming the first id it cannot
 * find.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

/**
 * Holds direct references to the four required views plus the root. They are set once in the
 * private constructor, so an instance always refers to the tree it was bound from.
 */
public final class InAppNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  /**
   * Private, because bind is the only caller and has already null-checked every view it passes.
   */
  private InAppNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView actionIcon,
      @NonNull CircleImageView avatar, @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.avatar = avatar;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InAppNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, and parent only supplies layout params.
    // Attaching is done below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.in_app_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out of this labelled block and skips the return, so the code after
    // the block runs only on failure.
    missingId: {
      id = R.id.actionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.avatar;
      // The variable is typed as CircleImageView, so a view with this id of a different class
      // fails with ClassCastException rather than being bound.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A different root type fails here with ClassCastException
      // rather than the missing-view error.
      return new InAppNotificationBinding((LinearLayout) rootView, actionIcon, avatar, content,
          title);
    }
    // Example: if actionIcon and avatar are found but content is not, id holds R.id.content, so
    // the message ends with a name of the form package:id/content, and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
