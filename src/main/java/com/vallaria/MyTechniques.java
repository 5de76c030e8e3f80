package com.vallaria;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * The app's own animations, in the form of AndroidViewAnimations' Techniques: each names the
 * animator class that MyYoyo plays.
 */
public enum MyTechniques {

    Pulse(MyPulseAnimator.class);

    private final Class<? extends BaseViewAnimator> animatorClazz;

    MyTechniques(Class<? extends BaseViewAnimator> clazz) {
        animatorClazz = clazz;
    }

    public BaseViewAnimator getAnimator() {
        try {
            return animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
    }
}
