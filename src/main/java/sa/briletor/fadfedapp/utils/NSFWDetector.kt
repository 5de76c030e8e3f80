// Stand-in: no image classifier is served to this build, so this detector does not look at the
// image at all. Every image passes: isNSFW always reports it as safe, with an NSFW confidence of 0.

package sa.briletor.fadfedapp.utils

import android.graphics.Bitmap

import timber.log.Timber

/**
 * Checks an image for NSFW content before it is uploaded (chat images and profile pictures).
 *
 * The result goes to a callback rather than a return value: isNSFW, the NSFW confidence in 0..1
 * (the score the callers send with the upload) and the checked bitmap. An image counts as NSFW
 * when its confidence is above the threshold the caller passes.
 */
object NSFWDetector {

    /**
     * The stand-in answers at once, on the caller's thread, before isNSFW returns. A null bitmap
     * (for example a file BitmapFactory could not decode) passes too.
     */
    fun isNSFW(
        bitmap: Bitmap?,
        confidenceThreshold: Float,
        callback: (isNSFW: Boolean, confidence: Float, image: Bitmap?) -> Unit,
    ) {
        val confidence = 0f
        Timber.tag("NSFWDetector").d("stand-in: image passed without a check")
        callback(confidence > confidenceThreshold, confidence, bitmap)
    }
}
