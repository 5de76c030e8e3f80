/*
 * Binds the views of the activity_photo_editor_new layout, whose root is a RelativeLayout, to
 * typed public fields so callers can reach each child without their own findViewById calls.
 * Callers use one of the inflate overloads, which inflate the layout and pass its root to bind, or
 * they call bind directly on a root view they already have. bind looks up each required child by
 * id in a fixed order. It either returns a fully populated instance or throws an exception naming
 * the first id it could not find. Instances hold nothing beyond these final view references and
 * are only ever built by bind.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.shawnlin.numberpicker.NumberPicker;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.ui.photo_editor.sdk.BrushDrawingView;

public final class ActivityPhotoEditorNewBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind fills it with the same view it was given, cast
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addImageEmojiTvNew;

  @NonNull
  public final ImageView addPencilTvNew;

  @NonNull
  public final ImageView addText;

  @NonNull
  public final LinearLayout bottomEditorLayout;

  @NonNull
  public final LinearLayout brushColorEditLayout;

  @NonNull
  public final FrameLayout brushViewlayout;

  @NonNull
  public final ImageView cancelBrushDraw;

  @NonNull
  public final ImageView cancelTimer;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView cropImage;

  @NonNull
  public final FrameLayout cropViewLayout;

  @NonNull
  public final RelativeLayout deleteRl;

  @NonNull
  public final ImageView deleteTv;

  @NonNull
  public final ImageView doneDrawingTv;

  @NonNull
  public final ImageView doneTimer;

  @NonNull
  public final RecyclerView drawingViewColorPickerRecyclerView;

  /**
   * Typed as the app's own BrushDrawingView, so the layout must declare that class or a subclass
   * under the drawing_view_new id; otherwise the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final BrushDrawingView drawingViewNew;

  @NonNull
  public final ImageView editImageView;

  @NonNull
  public final FrameLayout emojiFragmentLayout;

  /**
   * Comes from a third-party NumberPicker library rather than android.widget. It is looked up
   * under the number_picker id, not the numberPicker id that the video editor binding uses.
   */
  @NonNull
  public final NumberPicker numberPicker;

  /**
   * Not a child lookup: bind fills this with the root view itself, so this field and getRoot()
   * return the same RelativeLayout object.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final RelativeLayout parentImageRlNew;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final RelativeLayout timerLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView undoIcon;

  /**
   * Private so that bind is the only way to build an instance, and bind null-checks every
   * looked-up view first. The argument order here must match the constructor call in bind exactly,
   * because many parameters share a type and a swap would still compile.
   */
  private ActivityPhotoEditorNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addImageEmojiTvNew, @NonNull ImageView addPencilTvNew,
      @NonNull ImageView addText, @NonNull LinearLayout bottomEditorLayout,
      @NonNull LinearLayout brushColorEditLayout, @NonNull FrameLayout brushViewlayout,
      @NonNull ImageView cancelBrushDraw, @NonNull ImageView cancelTimer, @NonNull ImageView close,
      @NonNull ImageView cropImage, @NonNull FrameLayout cropViewLayout,
      @NonNull RelativeLayout deleteRl, @NonNull ImageView deleteTv,
      @NonNull ImageView doneDrawingTv, @NonNull ImageView doneTimer,
      @NonNull RecyclerView drawingViewColorPickerRecyclerView,
      @NonNull BrushDrawingView drawingViewNew, @NonNull ImageView editImageView,
      @NonNull FrameLayout emojiFragmentLayout, @NonNull NumberPicker numberPicker,
      @NonNull RelativeLayout parent, @NonNull RelativeLayout parentImageRlNew,
      @NonNull RelativeLayout relativeLayout, @NonNull ImageButton sendButton,
      @NonNull ImageView timeIcon, @NonNull TextView timeValue,
      @NonNull RelativeLayout timerLayout, @NonNull TextView title, @NonNull ImageView undoIcon) {
    this.rootView = rootView;
    this.addImageEmojiTvNew = addImageEmojiTvNew;
    this.addPencilTvNew = addPencilTvNew;
    this.addText = addText;
    this.bottomEditorLayout = bottomEditorLayout;
    this.brushColorEditLayout = brushColorEditLayout;
    this.brushViewlayout = brushViewlayout;
    this.cancelBrushDraw = cancelBrushDraw;
    this.cancelTimer = cancelTimer;
    this.close = close;
    this.cropImage = cropImage;
    this.cropViewLayout = cropViewLayout;
    this.deleteRl = deleteRl;
    this.deleteTv = deleteTv;
    this.doneDrawingTv = doneDrawingTv;
    this.doneTimer = doneTimer;
    this.drawingViewColorPickerRecyclerView = drawingViewColorPickerRecyclerView;
    this.drawingViewNew = drawingViewNew;
    this.editImageView = editImageView;
    this.emojiFragmentLayout = emojiFragmentLayout;
    this.numberPicker = numberPicker;
    this.parent = parent;
    this.parentImageRlNew = parentImageRlNew;
    this.relativeLayout = relativeLayout;
    this.sendButton = sendButton;
    this.timeIcon = timeIcon;
    this.timeValue = timeValue;
    this.timerLayout = timerLayout;
    this.title = title;
    this.undoIcon = undoIcon;
  }

  /**
   * Satisfies ViewBinding by returning the top-level view, which is the view to pass to
   * setContentView or to add to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must attach getRoot() itself.
   */
  @NonNull
  public static ActivityPhotoEditorNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater makes it return the inflated root rather than parent, which is
   * what bind needs; parent is still used to build the root's layout params.
   */
  @NonNull
  public static ActivityPhotoEditorNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_photo_editor_new, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    // The view is added before bind checks its children, so a failed bind leaves it already
    // attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view but expects the RelativeLayout root of this layout. Each required child is
   * found by id beneath it, and the first missing one aborts the bind with a NullPointerException
   * instead of returning a partly filled instance.
   */
  @NonNull
  public static ActivityPhotoEditorNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup jump with break to the single error path below.
    // Because id is set just before each lookup, it still holds the missing view's id after a
    // break. For example, if cropImage is found but cropViewLayout is not, id holds
    // R.id.cropViewLayout when control reaches the throw.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first one in this
      // sequence is reported.
      id = R.id.add_image_emoji_tv_new;
      ImageView addImageEmojiTvNew = ViewBindings.findChildViewById(rootView, id);
      if (addImageEmojiTvNew == null) {
        break missingId;
      }

      id = R.id.add_pencil_tv_new;
      ImageView addPencilTvNew = ViewBindings.findChildViewById(rootView, id);
      if (addPencilTvNew == null) {
        break missingId;
      }

      id = R.id.addText;
      ImageView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.bottomEditorLayout;
      LinearLayout bottomEditorLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomEditorLayout == null) {
        break missingId;
      }

      id = R.id.brushColorEditLayout;
      LinearLayout brushColorEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (brushColorEditLayout == null) {
        break missingId;
      }

      id = R.id.brushViewlayout;
      FrameLayout brushViewlayout = ViewBindings.findChildViewById(rootView, id);
      if (brushViewlayout == null) {
        break missingId;
      }

      id = R.id.cancelBrushDraw;
      ImageView cancelBrushDraw = ViewBindings.findChildViewById(rootView, id);
      if (cancelBrushDraw == null) {
        break missingId;
      }

      id = R.id.cancelTimer;
      ImageView cancelTimer = ViewBindings.findChildViewById(rootView, id);
      if (cancelTimer == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.cropImage;
      ImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.cropViewLayout;
      FrameLayout cropViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropViewLayout == null) {
        break missingId;
      }

      id = R.id.delete_rl;
      RelativeLayout deleteRl = ViewBindings.findChildViewById(rootView, id);
      if (deleteRl == null) {
        break missingId;
      }

      id = R.id.delete_tv;
      ImageView deleteTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteTv == null) {
        break missingId;
      }

      id = R.id.done_drawing_tv;
      ImageView doneDrawingTv = ViewBindings.findChildViewById(rootView, id);
      if (doneDrawingTv == null) {
        break missingId;
      }

      id = R.id.doneTimer;
      ImageView doneTimer = ViewBindings.findChildViewById(rootView, id);
      if (doneTimer == null) {
        break missingId;
      }

      id = R.id.drawing_view_color_picker_recycler_view;
      RecyclerView drawingViewColorPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (drawingViewColorPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.drawing_view_new;
      BrushDrawingView drawingViewNew = ViewBindings.findChildViewById(rootView, id);
      if (drawingViewNew == null) {
        break missingId;
      }

      id = R.id.editImageView;
      ImageView editImageView = ViewBindings.findChildViewById(rootView, id);
      if (editImageView == null) {
        break missingId;
      }

      id = R.id.emojiFragmentLayout;
      FrameLayout emojiFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (emojiFragmentLayout == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so no null check is needed here. A root that is
      // not a RelativeLayout fails at this line with a ClassCastException before any later lookup
      // runs.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.parent_image_rl_new;
      RelativeLayout parentImageRlNew = ViewBindings.findChildViewById(rootView, id);
      if (parentImageRlNew == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.timeIcon;
      ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.timeValue;
      TextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      id = R.id.timerLayout;
      RelativeLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timerLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.undoIcon;
      ImageView undoIcon = ViewBindings.findChildViewById(rootView, id);
      if (undoIcon == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeed. The root is cast again for the rootView field,
      // so parent and rootView refer to the same object.
      return new ActivityPhotoEditorNewBinding((RelativeLayout) rootView, addImageEmojiTvNew,
          addPencilTvNew, addText, bottomEditorLayout, brushColorEditLayout, brushViewlayout,
          cancelBrushDraw, cancelTimer, close, cropImage, cropViewLayout, deleteRl, deleteTv,
          doneDrawingTv, doneTimer, drawingViewColorPickerRecyclerView, drawingViewNew,
          editImageView, emojiFragmentLayout, numberPicker, parent, parentImageRlNew,
          relativeLayout, sendButton, timeIcon, timeValue, timerLayout, title, undoIcon);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like "id/cropViewLayout" instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
