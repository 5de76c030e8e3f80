/* Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review 2.0.1,
 * which talks to the Play Store, not present here): its manager hands out a review ticket and
 * "launches" the review flow by completing at once without showing anything, as the real flow does
 * when Play decides not to show the review card. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Tasks.forResult(null);
            }
        };
    }
}
