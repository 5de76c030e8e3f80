/*
 * Gives typed access to the third rate-us card: a MaterialCardView root holding a dismiss
 * MaterialButton, a rate MaterialButton and a title TextView. The fields are the same as in the
 * second variant, but this class inflates rate_us_variant3. bind fails with a NullPointerException
 * naming the first child id it cannot find.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import sa.briletor.fadfedapp.R;

public final class RateUsVariant3Binding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton dismissButton;

  @NonNull
  public final MaterialButton rate;

  @NonNull
  public final TextView title;

  private RateUsVariant3Binding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton dismissButton, @NonNull MaterialButton rate,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.rate = rate;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RateUsVariant3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateUsVariant3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the card matching LayoutParams, and the
    // addView does the attaching. attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.rate_us_variant3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateUsVariant3Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so the exception after this block names exactly the child
    // that broke out. The later lookups are skipped once one fails.
    missingId: {
      id = R.id.dismissButton;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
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

      // The root must be a MaterialCardView for this cast to succeed; any other root type throws a
      // ClassCastException here.
      return new RateUsVariant3Binding((MaterialCardView) rootView, dismissButton, rate, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
