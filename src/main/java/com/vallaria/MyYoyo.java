package com.vallaria;

import com.daimajia.androidanimations.library.YoYo;

/**
 * YoYo for the app's own techniques: the composer AndroidViewAnimations builds for a new animator
 * of the technique.
 */
public class MyYoyo {

    public static YoYo.AnimationComposer with(MyTechniques techniques) {
        return YoYo.with(techniques.getAnimator());
    }
}
