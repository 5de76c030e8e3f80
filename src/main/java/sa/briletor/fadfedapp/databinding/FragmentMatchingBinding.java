/*
 * Binds the views of R.layout.fragment_matching into typed final fields: inflate builds the layout
 * and forwards its root to bind, and bind checks each required child by ID in order, throwing a
 * NullPointerException that names the first missing one. Two fields differ from plain child views:
 * buttons holds a nested binding built from an included child view, and matchingContainer is the
 * root itself rather than a looked-up child.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.components.MatchingModeSwitch;

public final class FragmentMatchingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView blockTimer;

  @NonNull
  public final LinearLayout blockingLayout;

  /**
   * Holds a GenderButtonsBinding, not a View; the included layout's views are reached through this
   * object.
   */
  @NonNull
  public final GenderButtonsBinding buttons;

  @NonNull
  public final TextView chatWith;

  @NonNull
  public final TextView country;

  @NonNull
  public final Button details;

  @NonNull
  public final TextView diamonds;

  @NonNull
  public final LinearLayout header;

  /**
   * Assigned the root itself in bind, so this and getRoot() return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout matchingContainer;

  @NonNull
  public final MatchingModeSwitch matchingModeSwitch;

  @NonNull
  public final MaterialTextView rewardButton;

  private FragmentMatchingBinding(@NonNull RelativeLayout rootView, @NonNull TextView blockTimer,
      @NonNull LinearLayout blockingLayout, @NonNull GenderButtonsBinding buttons,
      @NonNull TextView chatWith, @NonNull TextView country, @NonNull Button details,
      @NonNull TextView diamonds, @NonNull LinearLayout header,
      @NonNull RelativeLayout matchingContainer, @NonNull MatchingModeSwitch matchingModeSwitch,
      @NonNull MaterialTextView rewardButton) {
    this.rootView = rootView;
    this.blockTimer = blockTimer;
    this.blockingLayout = blockingLayout;
    this.buttons = buttons;
    this.chatWith = chatWith;
    this.country = country;
    this.details = details;
    this.diamonds = diamonds;
    this.header = header;
    this.matchingContainer = matchingContainer;
    this.matchingModeSwitch = matchingModeSwitch;
    this.rewardButton = rewardButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; with attachToParent true it is added to parent below,
    // which then must not be null.
    View root = inflater.inflate(R.layout.fragment_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.block_timer;
      TextView blockTimer = ViewBindings.findChildViewById(rootView, id);
      if (blockTimer == null) {
        break missingId;
      }

      id = R.id.blockingLayout;
      LinearLayout blockingLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockingLayout == null) {
        break missingId;
      }

      id = R.id.buttons;
      // Looked up as a plain View because only its presence is checked here; typed access to its
      // contents comes from the nested binding.
      View buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown inside
      // GenderButtonsBinding.bind propagates before a missing chat_with or later view could be
      // reported.
      GenderButtonsBinding buttonsBinding = GenderButtonsBinding.bind(buttons);

      id = R.id.chat_with;
      TextView chatWith = ViewBindings.findChildViewById(rootView, id);
      if (chatWith == null) {
        break missingId;
      }

      id = R.id.country;
      TextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.details;
      Button details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.diamonds;
      TextView diamonds = ViewBindings.findChildViewById(rootView, id);
      if (diamonds == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root is cast without a null check; a root that is not a RelativeLayout throws
      // ClassCastException here, after the earlier lookups have succeeded.
      RelativeLayout matchingContainer = (RelativeLayout) rootView;

      id = R.id.matchingModeSwitch;
      MatchingModeSwitch matchingModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (matchingModeSwitch == null) {
        break missingId;
      }

      id = R.id.rewardButton;
      MaterialTextView rewardButton = ViewBindings.findChildViewById(rootView, id);
      if (rewardButton == null) {
        break missingId;
      }

      return new FragmentMatchingBinding((RelativeLayout) rootView, blockTimer, blockingLayout,
          buttonsBinding, chatWith, country, details, diamonds, header, matchingContainer,
          matchingModeSwitch, rewardButton);
    }
    // Reached only through a break, with id holding the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
