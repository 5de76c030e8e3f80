/*
 * Binds the five views of the slide panel layout: a cancel frame, two cancel texts, a sliding
 * linear layout and a time text. inflate places the layout's views directly into the given parent
 * and builds the binding over that parent, which getRoot then returns. bind checks each ID in
 * order and throws on the first one that is absent, naming it in the message. Otherwise the
 * private constructor stores all five views once.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class ViewSlidePanelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout cancelFl;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView slideCancelTv;

  @NonNull
  public final LinearLayout slideLl;

  @NonNull
  public final TextView timeTv;

  private ViewSlidePanelBinding(@NonNull View rootView, @NonNull FrameLayout cancelFl,
      @NonNull TextView cancelTv, @NonNull TextView slideCancelTv, @NonNull LinearLayout slideLl,
      @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.cancelFl = cancelFl;
    this.cancelTv = cancelTv;
    this.slideCancelTv = slideCancelTv;
    this.slideLl = slideLl;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSlidePanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the inflated views could not be attached
    // and bind would have no root to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching to parent means the panel's views become parent's children, so bind searches
    // parent for them.
    inflater.inflate(R.layout.view_slide_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSlidePanelBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so the code after the block knows which view failed; for
    // example, when only slide_ll is absent, the first three lookups succeed and id ends as
    // R.id.slide_ll.
    missingId: {
      id = R.id.cancel_fl;
      FrameLayout cancelFl = ViewBindings.findChildViewById(rootView, id);
      if (cancelFl == null) {
        break missingId;
      }

      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.slide_cancel_tv;
      TextView slideCancelTv = ViewBindings.findChildViewById(rootView, id);
      if (slideCancelTv == null) {
        break missingId;
      }

      id = R.id.slide_ll;
      LinearLayout slideLl = ViewBindings.findChildViewById(rootView, id);
      if (slideLl == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      return new ViewSlidePanelBinding(rootView, cancelFl, cancelTv, slideCancelTv, slideLl,
          timeTv);
    }
    // Reported as a NullPointerException whose message carries the full resource name, such as
    // "sa.briletor.fadfedapp:id/time_tv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
