/*
 * Binds the fragment_improved_diamonds layout to typed fields: a LinearLayout root, one image
 * button, four card views, and five text views. inflate builds the layout and gives its root to
 * bind, which finds each of the ten children by id in a fixed order and passes them to the private
 * constructor. A missing id ends binding with a NullPointerException naming it, so any instance
 * returned has all fields set.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentImprovedDiamondsBinding implements ViewBinding {
  /**
   * Top view handed out by getRoot; bind casts the given root to LinearLayout, so a root of
   * another class fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final CardView coins1200;

  @NonNull
  public final CardView coins2500;

  @NonNull
  public final CardView coins500;

  @NonNull
  public final CardView coins6500;

  @NonNull
  public final TextView diamonds;

  @NonNull
  public final TextView price1200;

  @NonNull
  public final TextView price2500;

  @NonNull
  public final TextView price500;

  @NonNull
  public final TextView price6500;

  /**
   * Assigns views that bind has already found, so none is null.
   */
  private FragmentImprovedDiamondsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull CardView coins1200, @NonNull CardView coins2500,
      @NonNull CardView coins500, @NonNull CardView coins6500, @NonNull TextView diamonds,
      @NonNull TextView price1200, @NonNull TextView price2500, @NonNull TextView price500,
      @NonNull TextView price6500) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.coins1200 = coins1200;
    this.coins2500 = coins2500;
    this.coins500 = coins500;
    this.coins6500 = coins6500;
    this.diamonds = diamonds;
    this.price1200 = price1200;
    this.price2500 = price2500;
    this.price500 = price500;
    this.price6500 = price6500;
  }

  /**
   * Returns the root typed as LinearLayout so callers avoid a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no LayoutParams from one and is left unattached.
   */
  @NonNull
  public static FragmentImprovedDiamondsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImprovedDiamondsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's root itself, which bind needs, while
    // parent still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_improved_diamonds, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImprovedDiamondsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means a break leaves id on the first view that was not found.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Ids use underscores, as coins_1200, while fields drop them, as coins1200, so a search for
      // the id text will not find the field.
      id = R.id.coins_1200;
      CardView coins1200 = ViewBindings.findChildViewById(rootView, id);
      if (coins1200 == null) {
        break missingId;
      }

      id = R.id.coins_2500;
      CardView coins2500 = ViewBindings.findChildViewById(rootView, id);
      if (coins2500 == null) {
        break missingId;
      }

      id = R.id.coins_500;
      CardView coins500 = ViewBindings.findChildViewById(rootView, id);
      if (coins500 == null) {
        break missingId;
      }

      id = R.id.coins_6500;
      CardView coins6500 = ViewBindings.findChildViewById(rootView, id);
      if (coins6500 == null) {
        break missingId;
      }

      id = R.id.diamonds;
      TextView diamonds = ViewBindings.findChildViewById(rootView, id);
      if (diamonds == null) {
        break missingId;
      }

      id = R.id.price_1200;
      TextView price1200 = ViewBindings.findChildViewById(rootView, id);
      if (price1200 == null) {
        break missingId;
      }

      id = R.id.price_2500;
      TextView price2500 = ViewBindings.findChildViewById(rootView, id);
      if (price2500 == null) {
        break missingId;
      }

      id = R.id.price_500;
      TextView price500 = ViewBindings.findChildViewById(rootView, id);
      if (price500 == null) {
        break missingId;
      }

      id = R.id.price_6500;
      TextView price6500 = ViewBindings.findChildViewById(rootView, id);
      if (price6500 == null) {
        break missingId;
      }

      // Built only after all ten lookups returned a view.
      return new FragmentImprovedDiamondsBinding((LinearLayout) rootView, closeButton, coins1200,
          coins2500, coins500, coins6500, diamonds, price1200, price2500, price500, price6500);
    }
    // The resource name, in package:id/entry form, makes the error name the view instead of
    // showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
