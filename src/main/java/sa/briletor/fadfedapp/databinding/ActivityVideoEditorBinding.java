/*
 * Binds the activity_video_editor layout, rooted at a RelativeLayout, to typed fields for a
 * VideoView, a NumberPicker from a third-party library, and the buttons, icons and text around
 * them. Either inflate overload inflates the layout without attaching it, optionally adds it to
 * the given parent, and passes the root to bind. bind looks up ten children by id in field order
 * and returns an instance only when all are present. Otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.shawnlin.numberpicker.NumberPicker;

import sa.briletor.fadfedapp.R;

public final class ActivityVideoEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout here, whereas the photo editor binding reads the same bottomEditorLayout id
   * as a LinearLayout. Each binding only has to match the element type in its own layout file.
   */
  @NonNull
  public final RelativeLayout bottomEditorLayout;

  @NonNull
  public final ImageView cancelTimer;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView doneTimer;

  /**
   * Read from the numberPicker id, not the number_picker id that the photo editor layout uses.
   */
  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final LinearLayout timerContainer;

  @NonNull
  public final VideoView video;

  /**
   * Only bind calls this, so each field is non-null. Several parameters in a row share the
   * ImageView type, so a reordering here or in bind still compiles; both places must change
   * together.
   */
  private ActivityVideoEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomEditorLayout, @NonNull ImageView cancelTimer,
      @NonNull ImageView close, @NonNull ImageView doneTimer, @NonNull NumberPicker numberPicker,
      @NonNull ImageButton sendButton, @NonNull ImageView timeIcon, @NonNull TextView timeValue,
      @NonNull LinearLayout timerContainer, @NonNull VideoView video) {
    this.rootView = rootView;
    this.bottomEditorLayout = bottomEditorLayout;
    this.cancelTimer = cancelTimer;
    this.close = close;
    this.doneTimer = doneTimer;
    this.numberPicker = numberPicker;
    this.sendButton = sendButton;
    this.timeIcon = timeIcon;
    this.timeValue = timeValue;
    this.timerContainer = timerContainer;
    this.video = video;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params. With attachment off, the inflater returns the
    // new root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_video_editor, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On any failed lookup, break leaves the block with id still set to the view that was not
    // found. The code after the block turns that id into the exception message.
    missingId: {
      id = R.id.bottomEditorLayout;
      RelativeLayout bottomEditorLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomEditorLayout == null) {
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

      id = R.id.doneTimer;
      ImageView doneTimer = ViewBindings.findChildViewById(rootView, id);
      if (doneTimer == null) {
        break missingId;
      }

      id = R.id.numberPicker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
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

      id = R.id.timerContainer;
      LinearLayout timerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerContainer == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      return new ActivityVideoEditorBinding((RelativeLayout) rootView, bottomEditorLayout,
          cancelTimer, close, doneTimer, numberPicker, sendButton, timeIcon, timeValue,
          timerContainer, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
