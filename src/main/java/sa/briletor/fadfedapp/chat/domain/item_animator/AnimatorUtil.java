package sa.briletor.fadfedapp.chat.domain.item_animator;

import android.animation.Animator;
import androidx.annotation.NonNull;

/**
 * Util class for animators.
 */

public class AnimatorUtil {

    private AnimatorUtil() { }

    /**
     * Concatenates some animators into a new array.
     * @param target  the animators to copy
     * @param element the element to concatenate
     * @return animators a new array containing the target and the element
     */
    @NonNull
    public static Animator[] concatAnimators(@NonNull final Animator[] target, @NonNull final Animator element) {
        // Example: a 2-element target gives a 3-element array with element at index 2. An empty
        // target gives only element. The target is not changed.
        final Animator[] animators = new Animator[target.length + 1];

        int i = 0;
        for (final Animator a : target) {
            animators[i] = a;
            i++;
        }
        animators[animators.length - 1] = element;

        return animators;
    }
}
