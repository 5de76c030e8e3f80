/*
 * Binds the views of the fragment_conversations layout to typed fields under a ConstraintLayout
 * root: a RecyclerView, two tooltip TextViews, a friends ImageButton, a header LinearLayout, a
 * no-friends image, a ProgressBar, a RateUsCard and a title. Either inflate overload inflates the
 * layout and passes the root to bind, and bind can also be called on an existing root. bind looks
 * up each child by id in field order and stops at the first one absent. It then throws a
 * NullPointerException naming that view, so a returned binding has every field non-null.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.components.rate_us.RateUsCard;

public final class FragmentConversationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once by the constructor. A binding therefore keeps pointing
   * at the views it was built with, even if the hierarchy later changes.
   */
  @NonNull
  public final RecyclerView conversationsRecyclerView;

  @NonNull
  public final TextView findFriendsTooltip;

  @NonNull
  public final ImageButton friendsButton;

  @NonNull
  public final TextView friendsTooltip;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView noFriends;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RateUsCard rateUsCard;

  @NonNull
  public final TextView title;

  private FragmentConversationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView conversationsRecyclerView, @NonNull TextView findFriendsTooltip,
      @NonNull ImageButton friendsButton, @NonNull TextView friendsTooltip,
      @NonNull LinearLayout header, @NonNull ImageView noFriends, @NonNull ProgressBar progress,
      @NonNull RateUsCard rateUsCard, @NonNull TextView title) {
    this.rootView = rootView;
    this.conversationsRecyclerView = conversationsRecyclerView;
    this.findFriendsTooltip = findFriendsTooltip;
    this.friendsButton = friendsButton;
    this.friendsTooltip = friendsTooltip;
    this.header = header;
    this.noFriends = noFriends;
    this.progress = progress;
    this.rateUsCard = rateUsCard;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater create layout params fitting that parent, yet attachment always
    // happens through addView below. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_conversations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.conversationsRecyclerView;
      // Lookups follow the same order as the fields. If several views are missing, the one
      // declared first is the one named in the exception.
      RecyclerView conversationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conversationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.findFriendsTooltip;
      TextView findFriendsTooltip = ViewBindings.findChildViewById(rootView, id);
      if (findFriendsTooltip == null) {
        break missingId;
      }

      id = R.id.friendsButton;
      ImageButton friendsButton = ViewBindings.findChildViewById(rootView, id);
      if (friendsButton == null) {
        break missingId;
      }

      id = R.id.friendsTooltip;
      TextView friendsTooltip = ViewBindings.findChildViewById(rootView, id);
      if (friendsTooltip == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.noFriends;
      ImageView noFriends = ViewBindings.findChildViewById(rootView, id);
      if (noFriends == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rateUsCard;
      // The view with this id must be a RateUsCard from the app's components package. Since the
      // lookup is generic, any other type under this id fails with ClassCastException at this
      // assignment rather than being reported missing.
      RateUsCard rateUsCard = ViewBindings.findChildViewById(rootView, id);
      if (rateUsCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after all nine lookups succeed, so a missing child
      // is reported ahead of a wrong root type. The three TextView arguments must stay in
      // parameter order, because a swap between them would still compile.
      return new FragmentConversationsBinding((ConstraintLayout) rootView,
          conversationsRecyclerView, findFriendsTooltip, friendsButton, friendsTooltip, header,
          noFriends, progress, rateUsCard, title);
    }
    // For example, if progress is absent while the six views before it exist, id holds
    // R.id.progress here. The message is "Missing required view with ID: " plus its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
