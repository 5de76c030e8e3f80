/*
 * Binds the views of the fragment_blocked_name layout to typed fields, so callers reach them
 * without their own lookups. Both inflate overloads inflate the layout and hand its root to bind,
 * and bind can also be called on a root that is already inflated. bind looks up each child, throws
 * if one is absent, and otherwise builds the instance. The root LinearLayout also fills the
 * content field, so getRoot() and content return the same view.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentBlockedNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView headerName;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameError;

  @NonNull
  public final Button save;

  private FragmentBlockedNameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView description, @NonNull TextView headerName, @NonNull EditText name,
      @NonNull TextView nameError, @NonNull Button save) {
    this.rootView = rootView;
    this.content = content;
    this.description = description;
    this.headerName = headerName;
    this.name = name;
    this.nameError = nameError;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockedNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockedNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching is
    // always left to the addView call below, so a null parent with attachToParent true fails
    // there.
    View root = inflater.inflate(R.layout.fragment_blocked_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockedNameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself is the content view, so it is taken by cast rather than by child lookup. A
      // root that is not a LinearLayout throws ClassCastException here, before any id is checked.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.headerName;
      TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameError;
      TextView nameError = ViewBindings.findChildViewById(rootView, id);
      if (nameError == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // Constructor arguments go by position, so swapping two of the TextViews here would still
      // compile but wire the wrong views.
      return new FragmentBlockedNameBinding((LinearLayout) rootView, content, description,
          headerName, name, nameError, save);
    }
    // For example, if nameError is absent, id still holds R.id.nameError after the break, and its
    // resource name goes into the message. Only the first missing view in lookup order is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
