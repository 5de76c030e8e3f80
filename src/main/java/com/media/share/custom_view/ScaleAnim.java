/*
 * Animates a view's scale up to double size and back to normal size. start and stop each build a
 * new AnimatorSet that runs scaleX and scaleY together for 150 ms with ease-in-out timing.
 */
package com.media.share.custom_view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ScaleAnim {

   private View view;

   public ScaleAnim(View view){
      this.view = view;
   }

   void start() {
      AnimatorSet animSet = new AnimatorSet();

      // With only a target value given, each animator starts from the view's current scale, so
      // growth begins wherever the view is when start is called.
      ObjectAnimator animscaley = ObjectAnimator.ofFloat(this.view, "scaleY", 2f);
      ObjectAnimator animscalex = ObjectAnimator.ofFloat(this.view, "scaleX", 2f);

      animSet.setDuration(150);
      animSet.setInterpolator(new AccelerateDecelerateInterpolator());

      // Play the animations
      animSet.playTogether(animscaley, animscalex);
      animSet.start();
   }

   void stop() {
      AnimatorSet animSet = new AnimatorSet();

      ObjectAnimator animscaley = ObjectAnimator.ofFloat(this.view, "scaleY", 1f);
      ObjectAnimator animscalex = ObjectAnimator.ofFloat(this.view, "scaleX", 1f);

      animSet.setDuration(150);
      animSet.setInterpolator(new AccelerateDecelerateInterpolator());

      // Play the animations
      animSet.playTogether(animscaley, animscalex);
      animSet.start();
   }


}
