/*
 * Binds the voice player layout, whose root is a LinearLayout holding a container layout, play and
 * pause images, a waveform seek bar and a time text. Both inflate overloads lead to bind, which
 * casts the root and looks up the five children by ID, failing on the first one that is absent.
 * Unlike the two panel bindings, this layout is inflated as its own root and is added to a parent
 * only when attachToParent is true.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.masoudss.lib.WaveformSeekBar;

import sa.briletor.fadfedapp.R;

public final class VoicePlayerViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return the layout type and callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout collectorLinearLayout;

  @NonNull
  public final LinearLayout containerLinearLayout;

  @NonNull
  public final ImageView imgPause;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final WaveformSeekBar seekBarV;

  @NonNull
  public final TextView txtTime;

  private VoicePlayerViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout collectorLinearLayout, @NonNull LinearLayout containerLinearLayout,
      @NonNull ImageView imgPause, @NonNull ImageView imgPlay,
      @NonNull WaveformSeekBar seekBarV, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.collectorLinearLayout = collectorLinearLayout;
    this.containerLinearLayout = containerLinearLayout;
    this.imgPause = imgPause;
    this.imgPlay = imgPlay;
    this.seekBarV = seekBarV;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoicePlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoicePlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent still supply layout params while the next step does the adding;
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.voice_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoicePlayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as the collector layout, so collectorLinearLayout and rootView end
      // up as the same object; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout collectorLinearLayout = (LinearLayout) rootView;

      id = R.id.containerLinearLayout;
      LinearLayout containerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLinearLayout == null) {
        break missingId;
      }

      id = R.id.imgPause;
      ImageView imgPause = ViewBindings.findChildViewById(rootView, id);
      if (imgPause == null) {
        break missingId;
      }

      id = R.id.imgPlay;
      ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.seekBarV;
      WaveformSeekBar seekBarV = ViewBindings.findChildViewById(rootView, id);
      if (seekBarV == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      return new VoicePlayerViewBinding((LinearLayout) rootView, collectorLinearLayout,
          containerLinearLayout, imgPause, imgPlay, seekBarV, txtTime);
    }
    // Reached only through a break, when id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
