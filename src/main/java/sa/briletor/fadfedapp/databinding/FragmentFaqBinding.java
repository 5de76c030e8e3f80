/*
 * Binds the FAQ layout: a header with a name and back button, a category list, and a support
 * prompt with helpful and not-helpful buttons inside an actions container. inflate creates the
 * tree from the layout resource and relies on bind. bind resolves all eight children in order and
 * throws with the first missing resource name. The constructor only runs when every view exists,
 * so no public field is ever null. getRoot returns the outer LinearLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import sa.briletor.fadfedapp.R;

public final class FragmentFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final Button back;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final TextView headerName;

  @NonNull
  public final MaterialButton supportHelpful;

  @NonNull
  public final MaterialButton supportNotHelpful;

  @NonNull
  public final TextView supportQuestion;

  private FragmentFaqBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions,
      @NonNull Button back, @NonNull RecyclerView categories, @NonNull RelativeLayout header,
      @NonNull TextView headerName, @NonNull MaterialButton supportHelpful,
      @NonNull MaterialButton supportNotHelpful, @NonNull TextView supportQuestion) {
    this.rootView = rootView;
    this.actions = actions;
    this.back = back;
    this.categories = categories;
    this.header = header;
    this.headerName = headerName;
    this.supportHelpful = supportHelpful;
    this.supportNotHelpful = supportNotHelpful;
    this.supportQuestion = supportQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching stays under attachToParent. A true flag
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaqBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.back;
      // back is typed as Button. A view at this ID that is not a Button throws ClassCastException
      // at this assignment rather than returning null.
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      // header and headerName are separate lookups; headerName is found from the root, not from
      // inside header.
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

      id = R.id.supportHelpful;
      // supportHelpful and supportNotHelpful are looked up separately and checked in that order.
      MaterialButton supportHelpful = ViewBindings.findChildViewById(rootView, id);
      if (supportHelpful == null) {
        break missingId;
      }

      id = R.id.supportNotHelpful;
      MaterialButton supportNotHelpful = ViewBindings.findChildViewById(rootView, id);
      if (supportNotHelpful == null) {
        break missingId;
      }

      id = R.id.supportQuestion;
      TextView supportQuestion = ViewBindings.findChildViewById(rootView, id);
      if (supportQuestion == null) {
        break missingId;
      }

      // This constructor call is the only way out with a result; the LinearLayout cast fixes the
      // required root type.
      return new FragmentFaqBinding((LinearLayout) rootView, actions, back, categories, header,
          headerName, supportHelpful, supportNotHelpful, supportQuestion);
    }
    // id holds the ID from the step that broke out, for example supportQuestion when only that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
