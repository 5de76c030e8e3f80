/*
 * Holds typed references to the four child views of the audio record layout: a record circle, an
 * image button, a tip text and a slide panel. inflate adds the layout's views into a required
 * parent and then binds that parent, so the parent itself becomes the root that getRoot returns.
 * bind looks up each child by ID in a fixed order and stops at the first one that is absent. The
 * private constructor sets all four fields once, so instances come only from inflate or bind.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.components.record_view.RecordCircleView;
import sa.briletor.fadfedapp.components.record_view.SlidePanelView;

public final class ViewAudioRecordBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecordCircleView recordCircle;

  @NonNull
  public final ImageButton recordIb;

  @NonNull
  public final TextView recordTipTv;

  @NonNull
  public final SlidePanelView slidePanel;

  private ViewAudioRecordBinding(@NonNull View rootView, @NonNull RecordCircleView recordCircle,
      @NonNull ImageButton recordIb, @NonNull TextView recordTipTv,
      @NonNull SlidePanelView slidePanel) {
    this.rootView = rootView;
    this.recordCircle = recordCircle;
    this.recordIb = recordIb;
    this.recordTipTv = recordTipTv;
    this.slidePanel = slidePanel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with "parent" as the message, before any inflation, because the
    // views have nowhere else to be attached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why the next line
    // binds parent rather than a new root view.
    inflater.inflate(R.layout.view_audio_record, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAudioRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check, so a break leaves id naming the first
    // missing view; for example, if record_circle exists but record_ib is absent, id holds
    // R.id.record_ib.
    missingId: {
      id = R.id.record_circle;
      RecordCircleView recordCircle = ViewBindings.findChildViewById(rootView, id);
      if (recordCircle == null) {
        break missingId;
      }

      id = R.id.record_ib;
      ImageButton recordIb = ViewBindings.findChildViewById(rootView, id);
      if (recordIb == null) {
        break missingId;
      }

      id = R.id.record_tip_tv;
      TextView recordTipTv = ViewBindings.findChildViewById(rootView, id);
      if (recordTipTv == null) {
        break missingId;
      }

      id = R.id.slide_panel;
      SlidePanelView slidePanel = ViewBindings.findChildViewById(rootView, id);
      if (slidePanel == null) {
        break missingId;
      }

      return new ViewAudioRecordBinding(rootView, recordCircle, recordIb, recordTipTv, slidePanel);
    }
    // getResourceName gives the full name, for example "sa.briletor.fadfedapp:id/record_ib".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
