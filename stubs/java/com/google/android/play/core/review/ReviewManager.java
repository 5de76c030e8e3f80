/* Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review 2.0.1): asks for
 * a review ticket and launches the review flow with it. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
