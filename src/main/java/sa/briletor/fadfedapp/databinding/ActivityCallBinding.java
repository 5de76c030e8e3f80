/*
 * The two static inflate methods build the activity_call view tree and pass its root to bind. bind
 * looks up each required child by id, one after another, and throws on the first id it cannot
 * find. The private constructor only stores what bind found, so every public field is final and
 * points into the one tree whose root getRoot returns. container needs no lookup because it is the
 * root itself, cast to ConstraintLayout.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

/**
 * Binding for R.layout.activity_call: the voice call screen. The root is the container view,
 * and the ringing and ongoing action rows are swapped by CallActivity as the call goes on.
 */
public final class ActivityCallBinding implements ViewBinding {
  /**
   * Private: outside code reaches the root through getRoot or the container field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton actionAccept;

  @NonNull
  public final ImageButton actionHangup;

  @NonNull
  public final ImageButton actionMute;

  @NonNull
  public final ImageButton actionReject;

  @NonNull
  public final ImageButton actionSpeaker;

  @NonNull
  public final ImageButton add;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final TextView callStatus;

  @NonNull
  public final CircularProgressBar circularProgressBar;

  /**
   * The root view itself, so container and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout ongoingActions;

  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final ImageButton report;

  @NonNull
  public final LinearLayout ringingActions;

  @NonNull
  public final ImageButton skip;

  /**
   * Called only from bind, after every lookup has returned a view, so none of the NonNull fields
   * ends up null.
   */
  private ActivityCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton actionAccept,
      @NonNull ImageButton actionHangup, @NonNull ImageButton actionMute,
      @NonNull ImageButton actionReject, @NonNull ImageButton actionSpeaker,
      @NonNull ImageButton add, @NonNull ImageButton back, @NonNull TextView callStatus,
      @NonNull CircularProgressBar circularProgressBar, @NonNull ConstraintLayout container,
      @NonNull TextView name, @NonNull LinearLayout ongoingActions,
      @NonNull CircleImageView picture, @NonNull ImageButton report,
      @NonNull LinearLayout ringingActions, @NonNull ImageButton skip) {
    this.rootView = rootView;
    this.actionAccept = actionAccept;
    this.actionHangup = actionHangup;
    this.actionMute = actionMute;
    this.actionReject = actionReject;
    this.actionSpeaker = actionSpeaker;
    this.add = add;
    this.back = back;
    this.callStatus = callStatus;
    this.circularProgressBar = circularProgressBar;
    this.container = container;
    this.name = name;
    this.ongoingActions = ongoingActions;
    this.picture = picture;
    this.report = report;
    this.ringingActions = ringingActions;
    this.skip = skip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      // LayoutInflater.inflate with attach set to true would return the parent, so attaching here
      // keeps root as the layout's top view for bind.
      parent.addView(root);
    }
    // When attachToParent is true, a missing view throws only after root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below it, while passing
    // every check returns from inside.
    missingId: {
      id = R.id.actionAccept;
      // Lookups run in alphabetical order of the id names, so if back and skip were both missing,
      // the message would name back.
      ImageButton actionAccept = ViewBindings.findChildViewById(rootView, id);
      if (actionAccept == null) {
        break missingId;
      }

      id = R.id.actionHangup;
      ImageButton actionHangup = ViewBindings.findChildViewById(rootView, id);
      if (actionHangup == null) {
        break missingId;
      }

      id = R.id.actionMute;
      ImageButton actionMute = ViewBindings.findChildViewById(rootView, id);
      if (actionMute == null) {
        break missingId;
      }

      id = R.id.actionReject;
      ImageButton actionReject = ViewBindings.findChildViewById(rootView, id);
      if (actionReject == null) {
        break missingId;
      }

      id = R.id.actionSpeaker;
      ImageButton actionSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (actionSpeaker == null) {
        break missingId;
      }

      id = R.id.add;
      ImageButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.callStatus;
      TextView callStatus = ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.circularProgressBar;
      // findChildViewById is generic, so a view of another class under this id fails here with a
      // ClassCastException instead of yielding null.
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      // The root itself: no lookup, and id is left unchanged.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Both action rows are required here, whichever of them the screen is showing.
      id = R.id.ongoingActions;
      LinearLayout ongoingActions = ViewBindings.findChildViewById(rootView, id);
      if (ongoingActions == null) {
        break missingId;
      }

      id = R.id.picture;
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.report;
      ImageButton report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.ringingActions;
      LinearLayout ringingActions = ViewBindings.findChildViewById(rootView, id);
      if (ringingActions == null) {
        break missingId;
      }

      id = R.id.skip;
      ImageButton skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // A root of another type fails this cast with a ClassCastException.
      return new ActivityCallBinding((ConstraintLayout) rootView, actionAccept, actionHangup,
          actionMute, actionReject, actionSpeaker, add, back, callStatus, circularProgressBar,
          container, name, ongoingActions, picture, report, ringingActions, skip);
    }
    // getResourceName returns the qualified package:type/entry form, so the message ends in
    // something like :id/back.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a broken layout fails when the binding is made and not at the
    // first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
