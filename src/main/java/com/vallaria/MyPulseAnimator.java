/*
 * View animation that briefly grows its target by six percent on both axes and back, running the X
 * and Y scale animators together.
 */
package com.vallaria;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class MyPulseAnimator extends BaseViewAnimator {


    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.06f,1),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.06f,1)

        );
    }
}
