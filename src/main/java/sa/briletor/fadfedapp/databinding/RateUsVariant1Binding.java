/*
 * Gives typed access to the first rate-us card: a MaterialCardView root holding a dismiss
 * ImageView, a rate MaterialButton and a title TextView. inflate builds the card and bind resolves
 * the three children by id, so callers can set text and click handlers through fields. Unlike the
 * other two variants, dismiss here is an ImageView rather than a button.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import sa.briletor.fadfedapp.R;

public final class RateUsVariant1Binding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView dismiss;

  @NonNull
  public final MaterialButton rate;

  @NonNull
  public final TextView title;

  private RateUsVariant1Binding(@NonNull MaterialCardView rootView, @NonNull ImageView dismiss,
      @NonNull MaterialButton rate, @NonNull TextView title) {
    this.rootView = rootView;
    this.dismiss = dismiss;
    this.rate = rate;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RateUsVariant1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateUsVariant1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the card, and attaching is done separately. Both
    // inflate paths therefore end in the same bind call, and a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.rate_us_variant1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateUsVariant1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order dismiss, rate, title, and the first null breaks out to the throw.
    // If rate and title are both absent, the message names only rate, because id still holds
    // R.id.rate.
    missingId: {
      id = R.id.dismiss;
      ImageView dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.rate;
      MaterialButton rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root to MaterialCardView throws a ClassCastException if the layout's root is
      // changed to another type.
      return new RateUsVariant1Binding((MaterialCardView) rootView, dismiss, rate, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
