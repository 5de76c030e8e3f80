/*
 * Binds the views of the gender_buttons layout into one object of final fields, with a
 * LinearLayout root, three CardView fields, and several image, text and Lottie animation views.
 * Either inflate overload reads the layout and passes its root to bind. bind looks up each
 * required child by id in a fixed order, then either builds the binding or throws an exception
 * naming the first id it could not find. The root itself doubles as genderRadio, so getRoot() and
 * genderRadio return the same object.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sa.briletor.fadfedapp.R;

/**
 * Holds a direct reference to every required view, so callers reach them without searching the
 * tree again. All fields are set once in the private constructor, so an instance stays tied to the
 * view tree it was bound from, and binding another root needs a new instance.
 */
public final class GenderButtonsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(). bind stores the same object in genderRadio as
   * well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView both;

  @NonNull
  public final LottieAnimationView bothAnimation;

  @NonNull
  public final TextView bothText;

  @NonNull
  public final LottieAnimationView boyAnimation;

  @NonNull
  public final TextView diamondsBoth;

  @NonNull
  public final TextView diamondsFemale;

  @NonNull
  public final TextView diamondsMale;

  @NonNull
  public final CardView genderAll;

  @NonNull
  public final CardView genderFemale;

  @NonNull
  public final CardView genderMale;

  /**
   * Not looked up by id. bind casts the root view itself into this field, so it is the same
   * LinearLayout that getRoot() returns.
   */
  @NonNull
  public final LinearLayout genderRadio;

  @NonNull
  public final LottieAnimationView girlAnimation;

  @NonNull
  public final ImageView man;

  @NonNull
  public final TextView manText;

  @NonNull
  public final ImageView woman;

  @NonNull
  public final TextView womanText;

  /**
   * Private so that instances come only from bind, which has already checked that every view
   * argument is non-null.
   */
  private GenderButtonsBinding(@NonNull LinearLayout rootView, @NonNull ImageView both,
      @NonNull LottieAnimationView bothAnimation, @NonNull TextView bothText,
      @NonNull LottieAnimationView boyAnimation, @NonNull TextView diamondsBoth,
      @NonNull TextView diamondsFemale, @NonNull TextView diamondsMale,
      @NonNull CardView genderAll, @NonNull CardView genderFemale, @NonNull CardView genderMale,
      @NonNull LinearLayout genderRadio, @NonNull LottieAnimationView girlAnimation,
      @NonNull ImageView man, @NonNull TextView manText, @NonNull ImageView woman,
      @NonNull TextView womanText) {
    this.rootView = rootView;
    this.both = both;
    this.bothAnimation = bothAnimation;
    this.bothText = bothText;
    this.boyAnimation = boyAnimation;
    this.diamondsBoth = diamondsBoth;
    this.diamondsFemale = diamondsFemale;
    this.diamondsMale = diamondsMale;
    this.genderAll = genderAll;
    this.genderFemale = genderFemale;
    this.genderMale = genderMale;
    this.genderRadio = genderRadio;
    this.girlAnimation = girlAnimation;
    this.man = man;
    this.manText = manText;
    this.woman = woman;
    this.womanText = womanText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no container to build layout params for the root,
   * and nothing is attached. The caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static GenderButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenderButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attachToParent is true, so the inflater uses parent only to
    // build layout params and returns the layout's own root rather than parent. Attaching is done
    // explicitly below, which keeps bind working on the right view.
    View root = inflater.inflate(R.layout.gender_buttons, parent, false);
    // parent is dereferenced on this path, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenderButtonsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup breaks out of this labelled block when its view is null. The return inside runs
    // only when every lookup succeeds, so the code after the block is reached only on failure.
    missingId: {
      id = R.id.both;
      ImageView both = ViewBindings.findChildViewById(rootView, id);
      if (both == null) {
        break missingId;
      }

      id = R.id.both_animation;
      LottieAnimationView bothAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bothAnimation == null) {
        break missingId;
      }

      id = R.id.both_text;
      TextView bothText = ViewBindings.findChildViewById(rootView, id);
      if (bothText == null) {
        break missingId;
      }

      id = R.id.boy_animation;
      LottieAnimationView boyAnimation = ViewBindings.findChildViewById(rootView, id);
      if (boyAnimation == null) {
        break missingId;
      }

      id = R.id.diamondsBoth;
      TextView diamondsBoth = ViewBindings.findChildViewById(rootView, id);
      if (diamondsBoth == null) {
        break missingId;
      }

      id = R.id.diamondsFemale;
      TextView diamondsFemale = ViewBindings.findChildViewById(rootView, id);
      if (diamondsFemale == null) {
        break missingId;
      }

      id = R.id.diamondsMale;
      TextView diamondsMale = ViewBindings.findChildViewById(rootView, id);
      if (diamondsMale == null) {
        break missingId;
      }

      id = R.id.genderAll;
      CardView genderAll = ViewBindings.findChildViewById(rootView, id);
      if (genderAll == null) {
        break missingId;
      }

      id = R.id.genderFemale;
      CardView genderFemale = ViewBindings.findChildViewById(rootView, id);
      if (genderFemale == null) {
        break missingId;
      }

      id = R.id.genderMale;
      CardView genderMale = ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a LinearLayout fails here
      // with ClassCastException instead of the missing-view error.
      LinearLayout genderRadio = (LinearLayout) rootView;

      id = R.id.girl_animation;
      LottieAnimationView girlAnimation = ViewBindings.findChildViewById(rootView, id);
      if (girlAnimation == null) {
        break missingId;
      }

      id = R.id.man;
      ImageView man = ViewBindings.findChildViewById(rootView, id);
      if (man == null) {
        break missingId;
      }

      id = R.id.man_text;
      TextView manText = ViewBindings.findChildViewById(rootView, id);
      if (manText == null) {
        break missingId;
      }

      id = R.id.woman;
      ImageView woman = ViewBindings.findChildViewById(rootView, id);
      if (woman == null) {
        break missingId;
      }

      id = R.id.woman_text;
      TextView womanText = ViewBindings.findChildViewById(rootView, id);
      if (womanText == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field, so rootView and genderRadio end up
      // as the same reference.
      return new GenderButtonsBinding((LinearLayout) rootView, both, bothAnimation, bothText,
          boyAnimation, diamondsBoth, diamondsFemale, diamondsMale, genderAll, genderFemale,
          genderMale, genderRadio, girlAnimation, man, manText, woman, womanText);
    }
    // Example: if both and both_animation are found but both_text is not, id still holds
    // R.id.both_text, and the message ends with a resource name of the form package:id/both_text.
    // Lookups run in the order above, so only the first absent view is reported even when several
    // are missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, not later at some
    // use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
