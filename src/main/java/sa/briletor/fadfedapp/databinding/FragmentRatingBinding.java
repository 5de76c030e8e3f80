/*
 * Binds the rating layout's views to typed fields. Either inflate overload builds the layout
 * detached and hands its root to bind. bind looks up each of the six required children by id, in a
 * fixed order, and stops at the first one that is absent. Every field is final and set once in the
 * private constructor, so a binding never changes which views it holds; callers reach the
 * FrameLayout root through getRoot.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * Binding for R.layout.fragment_rating. reviewCard and send start hidden; RatingFragment shows
 * them after a thumbs down.
 */
public final class FragmentRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final Button dislike;

  @NonNull
  public final Button like;

  @NonNull
  public final EditText review;

  @NonNull
  public final CardView reviewCard;

  @NonNull
  public final Button send;

  private FragmentRatingBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
      @NonNull Button dislike, @NonNull Button like, @NonNull EditText review,
      @NonNull CardView reviewCard, @NonNull Button send) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.dislike = dislike;
    this.like = like;
    this.review = review;
    this.reviewCard = reviewCard;
    this.send = send;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root gets no layout params from
   * one, and the caller adds getRoot() to a parent itself.
   */
  @NonNull
  public static FragmentRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are tried as cancel, dislike, like, review, reviewCard, send; if both like and send are
   * absent, the error names like because it is checked first.
   */
  @NonNull
  public static FragmentRatingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dislike;
      Button dislike = ViewBindings.findChildViewById(rootView, id);
      if (dislike == null) {
        break missingId;
      }

      id = R.id.like;
      Button like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.review;
      EditText review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.reviewCard;
      CardView reviewCard = ViewBindings.findChildViewById(rootView, id);
      if (reviewCard == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // A root of another type fails this cast with a ClassCastException.
      return new FragmentRatingBinding((FrameLayout) rootView, cancel, dislike, like, review,
          reviewCard, send);
    }
    // Control only gets here through a break, so id still holds the id that was not found;
    // getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
