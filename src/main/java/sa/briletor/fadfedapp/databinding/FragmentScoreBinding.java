/*
 * Maps the score layout onto eighteen typed view fields plus its LinearLayout root. Either inflate
 * overload builds the layout detached and passes the root to bind. bind resolves every field by id
 * in a fixed order and only then calls the private constructor, so a returned binding holds all of
 * its views. Any absent id ends the bind with an exception naming that id; no partial binding is
 * ever returned.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * Binding for R.layout.fragment_score: the 1 to 10 score sheet (container) and the written
 * review form (reviewContainer) that replaces it for low scores.
 */
public final class FragmentScoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout reviewContainer;

  @NonNull
  public final EditText reviewText;

  @NonNull
  public final TextView score;

  /**
   * The ten score views are separate fields rather than an array, so code that handles all of them
   * must name each of score1 through score10.
   */
  @NonNull
  public final TextView score1;

  @NonNull
  public final TextView score10;

  @NonNull
  public final TextView score2;

  @NonNull
  public final TextView score3;

  @NonNull
  public final TextView score4;

  @NonNull
  public final TextView score5;

  @NonNull
  public final TextView score6;

  @NonNull
  public final TextView score7;

  @NonNull
  public final TextView score8;

  @NonNull
  public final TextView score9;

  @NonNull
  public final FrameLayout scoreContainer;

  @NonNull
  public final Button scored;

  @NonNull
  public final Button submit;

  /**
   * Only bind calls this, after all lookups have succeeded. The parameter order follows the id
   * order used in bind, with score10 between score1 and score2.
   */
  private FragmentScoreBinding(@NonNull LinearLayout rootView, @NonNull ImageButton close,
      @NonNull LinearLayout container, @NonNull LinearLayout reviewContainer,
      @NonNull EditText reviewText, @NonNull TextView score, @NonNull TextView score1,
      @NonNull TextView score10, @NonNull TextView score2, @NonNull TextView score3,
      @NonNull TextView score4, @NonNull TextView score5, @NonNull TextView score6,
      @NonNull TextView score7, @NonNull TextView score8, @NonNull TextView score9,
      @NonNull FrameLayout scoreContainer, @NonNull Button scored, @NonNull Button submit) {
    this.rootView = rootView;
    this.close = close;
    this.container = container;
    this.reviewContainer = reviewContainer;
    this.reviewText = reviewText;
    this.score = score;
    this.score1 = score1;
    this.score10 = score10;
    this.score2 = score2;
    this.score3 = score3;
    this.score4 = score4;
    this.score5 = score5;
    this.score6 = score6;
    this.score7 = score7;
    this.score8 = score8;
    this.score9 = score9;
    this.scoreContainer = scoreContainer;
    this.scored = scored;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root takes no layout params from
   * one, and the caller attaches getRoot() itself.
   */
  @NonNull
  public static FragmentScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids close, container, reviewContainer, reviewText, score, score1, score10, score2
   * through score9, scoreContainer, scored and submit. A match whose type differs from the field's
   * declared type fails its assignment with a ClassCastException rather than the missing-id error.
   */
  @NonNull
  public static FragmentScoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named.
    int id;
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.reviewContainer;
      LinearLayout reviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewContainer == null) {
        break missingId;
      }

      id = R.id.reviewText;
      EditText reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.score1;
      TextView score1 = ViewBindings.findChildViewById(rootView, id);
      if (score1 == null) {
        break missingId;
      }

      // score10 is looked up right after score1, so if score10 and score2 are both absent, the
      // message names score10.
      id = R.id.score10;
      TextView score10 = ViewBindings.findChildViewById(rootView, id);
      if (score10 == null) {
        break missingId;
      }

      id = R.id.score2;
      TextView score2 = ViewBindings.findChildViewById(rootView, id);
      if (score2 == null) {
        break missingId;
      }

      id = R.id.score3;
      TextView score3 = ViewBindings.findChildViewById(rootView, id);
      if (score3 == null) {
        break missingId;
      }

      id = R.id.score4;
      TextView score4 = ViewBindings.findChildViewById(rootView, id);
      if (score4 == null) {
        break missingId;
      }

      id = R.id.score5;
      TextView score5 = ViewBindings.findChildViewById(rootView, id);
      if (score5 == null) {
        break missingId;
      }

      id = R.id.score6;
      TextView score6 = ViewBindings.findChildViewById(rootView, id);
      if (score6 == null) {
        break missingId;
      }

      id = R.id.score7;
      TextView score7 = ViewBindings.findChildViewById(rootView, id);
      if (score7 == null) {
        break missingId;
      }

      id = R.id.score8;
      TextView score8 = ViewBindings.findChildViewById(rootView, id);
      if (score8 == null) {
        break missingId;
      }

      id = R.id.score9;
      TextView score9 = ViewBindings.findChildViewById(rootView, id);
      if (score9 == null) {
        break missingId;
      }

      id = R.id.scoreContainer;
      FrameLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.scored;
      Button scored = ViewBindings.findChildViewById(rootView, id);
      if (scored == null) {
        break missingId;
      }

      // submit is the last check; reaching the return below means all eighteen views were found.
      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // A root of another type fails this cast with a ClassCastException.
      return new FragmentScoreBinding((LinearLayout) rootView, close, container, reviewContainer,
          reviewText, score, score1, score10, score2, score3, score4, score5, score6, score7,
          score8, score9, scoreContainer, scored, submit);
    }
    // Control only gets here through a break, so id still holds the last id tried, which is the
    // missing one; getResourceName gives its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so a caller that wants to handle a layout
    // lacking one of these views must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
