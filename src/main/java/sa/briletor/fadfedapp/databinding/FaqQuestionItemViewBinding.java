/*
 * Binds the faq_question_item_view layout, a LinearLayout root with an answer and question
 * TextView, an icon and a restorePurchase button. Views come from inflate, which hands them to
 * bind, or from bind directly. bind checks that the four looked-up children exist before it builds
 * the binding. The container field is the root view itself, so container and getRoot() return the
 * same object.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FaqQuestionItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView answer;

  /**
   * This is the same LinearLayout as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView question;

  @NonNull
  public final Button restorePurchase;

  private FaqQuestionItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView answer,
      @NonNull LinearLayout container, @NonNull ImageView icon, @NonNull TextView question,
      @NonNull Button restorePurchase) {
    this.rootView = rootView;
    this.answer = answer;
    this.container = container;
    this.icon = icon;
    this.question = question;
    this.restorePurchase = restorePurchase;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqQuestionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqQuestionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done by hand below, so attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.faq_question_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqQuestionItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.answer;
      TextView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and cannot fail. id is left as
      // R.id.answer here, and the next lookup sets it again. A root that is not a LinearLayout
      // throws ClassCastException at this cast.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // If answer, icon and question are all found but restorePurchase is not, id holds
      // R.id.restorePurchase when the block exits, so the exception names it.
      id = R.id.restorePurchase;
      Button restorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchase == null) {
        break missingId;
      }

      return new FaqQuestionItemViewBinding((LinearLayout) rootView, answer, container, icon,
          question, restorePurchase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
