package sa.briletor.fadfedapp.utils

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A GestureDetector listener whose callbacks all do nothing and consume nothing, so a caller
 * overrides only the gesture it cares about (MainActivity's edge fling, for example).
 *
 * Both events of onFling are nullable: the detector passes a null first event when the gesture's
 * down event was never seen, and callers check both before reading coordinates.
 */
open class SimpleGestureListener : GestureDetector.OnGestureListener {

    override fun onDown(e: MotionEvent): Boolean = false

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean = false

    override fun onLongPress(e: MotionEvent) {}

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean = false
}
