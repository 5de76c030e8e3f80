/*
 * Binds one slide card of the diamonds layout: two icons and three text views inside a
 * MaterialCardView. inflate builds the card and passes it to bind. bind treats the root card
 * itself as the container and looks up only the other five children. A missing child throws with
 * its resource name. getRoot and container therefore return the same view object.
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

import com.google.android.material.card.MaterialCardView;

import sa.briletor.fadfedapp.R;

public final class FragmentDiamondsSlideBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final ImageView mainIcon;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView ribbon;

  @NonNull
  public final ImageView secondarIcon;

  @NonNull
  public final TextView text;

  private FragmentDiamondsSlideBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView container, @NonNull ImageView mainIcon, @NonNull TextView price,
      @NonNull TextView ribbon, @NonNull ImageView secondarIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.mainIcon = mainIcon;
    this.price = price;
    this.ribbon = ribbon;
    this.secondarIcon = secondarIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiamondsSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached card; the caller attaches it, for example as an item in a list or pager.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiamondsSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. attachToParent true then adds the root by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_diamonds_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiamondsSlideBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The container is the root itself, so it needs no ID lookup and can never be the missing
      // view. It also throws ClassCastException here if the layout's root is not a
      // MaterialCardView.
      MaterialCardView container = (MaterialCardView) rootView;

      id = R.id.mainIcon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.ribbon;
      TextView ribbon = ViewBindings.findChildViewById(rootView, id);
      if (ribbon == null) {
        break missingId;
      }

      // The ID keeps the spelling secondarIcon, and the field follows it exactly.
      id = R.id.secondarIcon;
      ImageView secondarIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondarIcon == null) {
        break missingId;
      }

      // text is the last lookup; if it is absent, the message names text even when all the others
      // were found.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView and container are the same object cast twice, so changes through either reference
      // affect the one card.
      return new FragmentDiamondsSlideBinding((MaterialCardView) rootView, container, mainIcon,
          price, ribbon, secondarIcon, text);
    }
    // id is not reassigned after a failed lookup, so it names that first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
