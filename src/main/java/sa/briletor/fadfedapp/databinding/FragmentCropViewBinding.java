/*
 * Binds the crop screen layout: a custom crop image view, cancel and done icons, aspect-ratio and
 * rotation icons, a progress bar and a relative layout. inflate creates the views from the layout
 * resource, and bind looks up all seven children by ID in order. Any absent child aborts with the
 * first missing resource name, so the binding is either complete or not created. The root is a
 * ConstraintLayout, exposed through getRoot.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.ui.photo_editor.fragment.crop.CropImageViewCustom;

public final class FragmentCropViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout addTextColorPickerRelativeLayout;

  @NonNull
  public final ImageView aspectRatio;

  @NonNull
  public final ImageView cancelIv;

  @NonNull
  public final ImageView doneIv;

  @NonNull
  public final CropImageViewCustom editImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView rotationIcon;

  private FragmentCropViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout addTextColorPickerRelativeLayout, @NonNull ImageView aspectRatio,
      @NonNull ImageView cancelIv, @NonNull ImageView doneIv,
      @NonNull CropImageViewCustom editImageView, @NonNull ProgressBar progressBar,
      @NonNull ImageView rotationIcon) {
    this.rootView = rootView;
    this.addTextColorPickerRelativeLayout = addTextColorPickerRelativeLayout;
    this.aspectRatio = aspectRatio;
    this.cancelIv = cancelIv;
    this.doneIv = doneIv;
    this.editImageView = editImageView;
    this.progressBar = progressBar;
    this.rotationIcon = rotationIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation while attachment is left to the check
    // below. Passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_crop_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropViewBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The field addTextColorPickerRelativeLayout is derived from this ID, not from any role on
      // the crop screen.
      id = R.id.add_text_color_picker_relative_layout;
      RelativeLayout addTextColorPickerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTextColorPickerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.aspectRatio;
      ImageView aspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatio == null) {
        break missingId;
      }

      id = R.id.cancel_iv;
      ImageView cancelIv = ViewBindings.findChildViewById(rootView, id);
      if (cancelIv == null) {
        break missingId;
      }

      id = R.id.done_iv;
      ImageView doneIv = ViewBindings.findChildViewById(rootView, id);
      if (doneIv == null) {
        break missingId;
      }

      id = R.id.editImageView;
      // findChildViewById is generic, so the declared CropImageViewCustom type is enforced at this
      // assignment. A view of another class at editImageView throws ClassCastException instead of
      // returning null.
      CropImageViewCustom editImageView = ViewBindings.findChildViewById(rootView, id);
      if (editImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rotationIcon is checked last, so it is reported only when every earlier child exists.
      id = R.id.rotationIcon;
      ImageView rotationIcon = ViewBindings.findChildViewById(rootView, id);
      if (rotationIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; the seven children follow the
      // constructor's parameter order.
      return new FragmentCropViewBinding((ConstraintLayout) rootView, addTextColorPickerRelativeLayout,
          aspectRatio, cancelIv, doneIv, editImageView, progressBar, rotationIcon);
    }
    // At this point id is the first ID whose lookup returned null; its full resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
