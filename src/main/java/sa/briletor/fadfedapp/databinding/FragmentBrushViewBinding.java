/*
 * Binds the eraser and undo buttons and the DrawView of the fragment_brush_view layout to typed
 * fields under a ConstraintLayout root. Both inflate overloads end in bind. bind resolves the
 * children in the order eraser, undo, drawing view, stops at the first one not found, and reports
 * it by resource name in a NullPointerException.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.byox.drawview.views.DrawView;

import sa.briletor.fadfedapp.R;

public final class FragmentBrushViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton drawEraser;

  @NonNull
  public final ImageButton drawUndo;

  @NonNull
  public final DrawView drawView;

  private FragmentBrushViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton drawEraser, @NonNull ImageButton drawUndo,
      @NonNull DrawView drawView) {
    this.rootView = rootView;
    this.drawEraser = drawEraser;
    this.drawUndo = drawUndo;
    this.drawView = drawView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrushViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrushViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params. Attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_brush_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrushViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.drawEraser;
      ImageButton drawEraser = ViewBindings.findChildViewById(rootView, id);
      if (drawEraser == null) {
        break missingId;
      }

      id = R.id.drawUndo;
      ImageButton drawUndo = ViewBindings.findChildViewById(rootView, id);
      if (drawUndo == null) {
        break missingId;
      }

      id = R.id.draw_view;
      // findChildViewById is generic, so its result is cast to DrawView on assignment. A view of
      // another type under this id throws ClassCastException instead of taking the missing-view
      // path.
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all lookups succeed. drawEraser and drawUndo
      // share a type, so swapping them here would compile yet wire each field to the other button.
      return new FragmentBrushViewBinding((ConstraintLayout) rootView, drawEraser, drawUndo,
          drawView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
