/*
 * Binds the faq_category_item_view layout, a MaterialCardView with an ExpansionLayout, an
 * indicator image, a RecyclerView of questions and a title. Either inflate overload creates the
 * view and passes it to bind. bind finds the four children and refuses to build the binding if any
 * one is missing. The binding only holds these views and does not configure them.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.material.card.MaterialCardView;

import sa.briletor.fadfedapp.R;

public final class FaqCategoryItemViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ExpansionLayout expansionLayout;

  @NonNull
  public final ImageView headerIndicator;

  /**
   * bind only stores this RecyclerView; it sets up no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView questions;

  @NonNull
  public final TextView title;

  private FaqCategoryItemViewBinding(@NonNull MaterialCardView rootView,
      @NonNull ExpansionLayout expansionLayout, @NonNull ImageView headerIndicator,
      @NonNull RecyclerView questions, @NonNull TextView title) {
    this.rootView = rootView;
    this.expansionLayout = expansionLayout;
    this.headerIndicator = headerIndicator;
    this.questions = questions;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false, so parent only shapes layout parameters; a true
    // attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.faq_category_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqCategoryItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go expansionLayout, headerIndicator, questions, title, and id is set before each
    // one, so the exception names the first that is absent. For example, if expansionLayout and
    // headerIndicator are found but questions is not, the message reports questions even when
    // title is also missing.
    missingId: {
      id = R.id.expansionLayout;
      ExpansionLayout expansionLayout = ViewBindings.findChildViewById(rootView, id);
      if (expansionLayout == null) {
        break missingId;
      }

      id = R.id.headerIndicator;
      ImageView headerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (headerIndicator == null) {
        break missingId;
      }

      id = R.id.questions;
      RecyclerView questions = ViewBindings.findChildViewById(rootView, id);
      if (questions == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView, and throws ClassCastException for any
      // other type.
      return new FaqCategoryItemViewBinding((MaterialCardView) rootView, expansionLayout,
          headerIndicator, questions, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
