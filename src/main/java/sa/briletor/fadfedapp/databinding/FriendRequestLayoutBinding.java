/*
 * Gives typed access to the friend_request_layout views: a RelativeLayout root holding two text
 * views. inflate builds the tree and hands the root to bind. bind looks up both children by ID and
 * returns a binding only when both are found; otherwise it throws, naming the first missing ID.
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

public final class FriendRequestLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView acceptFriendRequest;

  @NonNull
  public final TextView friendRequestText;

  private FriendRequestLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView acceptFriendRequest, @NonNull TextView friendRequestText) {
    this.rootView = rootView;
    this.acceptFriendRequest = acceptFriendRequest;
    this.friendRequestText = friendRequestText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendRequestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendRequestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that root is the layout root needed by bind. Attaching afterwards
    // calls addView on parent, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.friend_request_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendRequestLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then holds that view's ID.
    int id;
    // acceptFriendRequest is checked first, so if both views are absent the error names
    // acceptFriendRequest.
    missingId: {
      id = R.id.acceptFriendRequest;
      TextView acceptFriendRequest = ViewBindings.findChildViewById(rootView, id);
      if (acceptFriendRequest == null) {
        break missingId;
      }

      id = R.id.friendRequestText;
      TextView friendRequestText = ViewBindings.findChildViewById(rootView, id);
      if (friendRequestText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other type throws
      // ClassCastException.
      return new FriendRequestLayoutBinding((RelativeLayout) rootView, acceptFriendRequest,
          friendRequestText);
    }
    // Reached only via break. The resource name of the failing ID, e.g.
    // sa.briletor.fadfedapp:id/friendRequestText, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
