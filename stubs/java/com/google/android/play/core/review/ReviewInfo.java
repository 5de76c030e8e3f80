/* Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review 2.0.1): the ticket
 * requestReviewFlow hands out for one launch of the review flow. */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }

    @Override
    public String toString() {
        return "ReviewInfo (stand-in: the review flow shows nothing)";
    }
}
