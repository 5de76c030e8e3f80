/*
 * Gives typed access to the views of the diamonds_viewpager_item layout, a MaterialCardView
 * holding two ImageViews and three TextViews. Callers either inflate the layout or bind an
 * existing view. Both routes end in bind, which finds the five children in a fixed order and
 * builds the object only when every one is present.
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

public final class DiamondsViewpagerItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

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

  private DiamondsViewpagerItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView mainIcon, @NonNull TextView price, @NonNull TextView ribbon,
      @NonNull ImageView secondarIcon, @NonNull TextView text) {
    this.rootView = rootView;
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
  public static DiamondsViewpagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiamondsViewpagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; it is done below with addView, which throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.diamonds_viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiamondsViewpagerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are checked in the order mainIcon, price, ribbon, secondarIcon, text, and only the
    // first missing one is reported. For example, if both price and text are absent, id holds
    // R.id.price when the block exits, so the exception names price alone.
    missingId: {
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

      id = R.id.secondarIcon;
      ImageView secondarIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondarIcon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; any other root throws
      // ClassCastException.
      return new DiamondsViewpagerItemBinding((MaterialCardView) rootView, mainIcon, price, ribbon,
          secondarIcon, text);
    }
    // Resources.getResourceName turns the numeric ID into its full resource name for the message,
    // and throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
