/*
 * Binds R.layout.fragment_notifications so its child views become final fields reachable after a
 * single bind call, including three row layouts each looked up alongside its own SwitchCompat.
 * inflate builds the layout and passes the root to bind. bind looks up each ID in turn and either
 * constructs the binding with all ten child views or throws a NullPointerException naming the
 * first ID it could not find. Fields are set once in the private constructor, and getRoot returns
 * the root that bind was given.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final TextView headerName;

  @NonNull
  public final LinearLayout notificationsAnon;

  /**
   * Each row and its switch are separate fields with separate IDs; bind requires both, so a layout
   * that keeps a row but drops its switch fails to bind.
   */
  @NonNull
  public final SwitchCompat notificationsAnonSwitch;

  @NonNull
  public final LinearLayout notificationsInApp;

  @NonNull
  public final SwitchCompat notificationsInAppSwitch;

  @NonNull
  public final LinearLayout notificationsOutApp;

  @NonNull
  public final SwitchCompat notificationsOutAppSwitch;

  @NonNull
  public final CardView settingsCard;

  private FragmentNotificationsBinding(@NonNull RelativeLayout rootView, @NonNull Button back,
      @NonNull RelativeLayout header, @NonNull TextView headerName,
      @NonNull LinearLayout notificationsAnon,
      @NonNull SwitchCompat notificationsAnonSwitch, @NonNull LinearLayout notificationsInApp,
      @NonNull SwitchCompat notificationsInAppSwitch,
      @NonNull LinearLayout notificationsOutApp, @NonNull SwitchCompat notificationsOutAppSwitch,
      @NonNull CardView settingsCard) {
    this.rootView = rootView;
    this.back = back;
    this.header = header;
    this.headerName = headerName;
    this.notificationsAnon = notificationsAnon;
    this.notificationsAnonSwitch = notificationsAnonSwitch;
    this.notificationsInApp = notificationsInApp;
    this.notificationsInAppSwitch = notificationsInAppSwitch;
    this.notificationsOutApp = notificationsOutApp;
    this.notificationsOutAppSwitch = notificationsOutAppSwitch;
    this.settingsCard = settingsCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached for the caller to add.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params during inflation; when attachToParent is true it must
    // not be null, because addView is called on it below.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.back;
      // findChildViewById is generic, so the variable's type picks the cast; a view with this ID
      // but an incompatible class fails with ClassCastException instead of the missing-view error.
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerName;
      TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.notifications_anon;
      LinearLayout notificationsAnon = ViewBindings.findChildViewById(rootView, id);
      if (notificationsAnon == null) {
        break missingId;
      }

      // The switch is looked up from the root, not from notificationsAnon, so this check passes
      // wherever the switch sits in the tree.
      id = R.id.notifications_anon_switch;
      SwitchCompat notificationsAnonSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsAnonSwitch == null) {
        break missingId;
      }

      id = R.id.notifications_in_app;
      LinearLayout notificationsInApp = ViewBindings.findChildViewById(rootView, id);
      if (notificationsInApp == null) {
        break missingId;
      }

      id = R.id.notifications_in_app_switch;
      SwitchCompat notificationsInAppSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsInAppSwitch == null) {
        break missingId;
      }

      id = R.id.notifications_out_app;
      LinearLayout notificationsOutApp = ViewBindings.findChildViewById(rootView, id);
      if (notificationsOutApp == null) {
        break missingId;
      }

      id = R.id.notifications_out_app_switch;
      SwitchCompat notificationsOutAppSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsOutAppSwitch == null) {
        break missingId;
      }

      id = R.id.settingsCard;
      CardView settingsCard = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only at this point; a root of another type throws
      // ClassCastException even though all ten lookups succeeded.
      return new FragmentNotificationsBinding((RelativeLayout) rootView, back, header, headerName,
          notificationsAnon, notificationsAnonSwitch, notificationsInApp, notificationsInAppSwitch,
          notificationsOutApp, notificationsOutAppSwitch, settingsCard);
    }
    // Reached only through a break, with id holding the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
