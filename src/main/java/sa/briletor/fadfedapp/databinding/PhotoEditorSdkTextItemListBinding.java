/*
 * Gives typed access to the text list item layout, whose root is a single TextView. The inflate
 * overloads create that view and hand it to bind, which wraps it without searching for children.
 * bind also accepts a row inflated elsewhere.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.briletor.fadfedapp.R;

public final class PhotoEditorSdkTextItemListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView photoEditorSdkTextTv;

  private PhotoEditorSdkTextItemListBinding(@NonNull TextView rootView,
      @NonNull TextView photoEditorSdkTextTv) {
    this.rootView = rootView;
    this.photoEditorSdkTextTv = photoEditorSdkTextTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoEditorSdkTextItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoEditorSdkTextItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root parent-specific LayoutParams.
    // Attachment is then done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.photo_editor_sdk_text_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoEditorSdkTextItemListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same TextView serves as both root and photoEditorSdkTextTv. A layout whose root has
    // another type fails this cast with a ClassCastException.
    TextView photoEditorSdkTextTv = (TextView) rootView;

    return new PhotoEditorSdkTextItemListBinding((TextView) rootView, photoEditorSdkTextTv);
  }
}
