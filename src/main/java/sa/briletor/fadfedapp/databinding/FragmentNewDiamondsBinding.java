/*
 * Gives typed access to four child views of R.layout.fragment_new_diamonds, whose root must be a
 * LinearLayout. inflate creates the layout and passes its root to bind; bind finds each child by
 * ID, returning a binding only when all four exist and otherwise throwing a NullPointerException
 * with the first missing ID's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import sa.briletor.fadfedapp.R;

public final class FragmentNewDiamondsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView diamonds;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final CirclePageIndicator viewPagerIndicator;

  private FragmentNewDiamondsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView diamonds, @NonNull ViewPager viewPager,
      @NonNull CirclePageIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.diamonds = diamonds;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewDiamondsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewDiamondsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_new_diamonds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewDiamondsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // Example: if close_button exists but diamonds does not, the block exits after two lookups
      // with id equal to R.id.diamonds, and viewPager and viewPagerIndicator are never looked up.
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.diamonds;
      TextView diamonds = ViewBindings.findChildViewById(rootView, id);
      if (diamonds == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      CirclePageIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // The cast to LinearLayout is checked only here, after all four lookups succeed; a root of
      // another type throws ClassCastException.
      return new FragmentNewDiamondsBinding((LinearLayout) rootView, closeButton, diamonds,
          viewPager, viewPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
