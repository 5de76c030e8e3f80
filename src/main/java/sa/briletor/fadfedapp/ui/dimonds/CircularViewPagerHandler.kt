package sa.briletor.fadfedapp.ui.dimonds

import androidx.viewpager.widget.ViewPager

/**
 * Makes a ViewPager wrap around: dragging past the last page shows the first one, and dragging
 * back from the first page shows the last one.
 *
 * A drag that changes the page ends DRAGGING -> SETTLING -> IDLE, while a drag pushed against
 * either end, which cannot change the page, goes straight from DRAGGING to IDLE. Only that second
 * case jumps, so normal swipes and the sliders' own setCurrentItem calls are left alone.
 */
class CircularViewPagerHandler(private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {

    private var currentPosition = viewPager.currentItem
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    /**
     * Direction of the drag that is under way: positive while the user pulls towards the next
     * page, negative towards the previous one, 0 before the first scroll callback.
     */
    private var dragDirection = 0
    private var lastOffsetPixels = 0

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            // Pulling against an end leaves the offset at 0, so the direction stays 0 there.
            if (positionOffsetPixels != lastOffsetPixels) {
                dragDirection = if (positionOffsetPixels > lastOffsetPixels) 1 else -1
            }
        }
        lastOffsetPixels = positionOffsetPixels
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            wrapIfAtEnd()
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragDirection = 0
            currentPosition = viewPager.currentItem
        }
        scrollState = state
    }

    private fun wrapIfAtEnd() {
        val count = viewPager.adapter?.count ?: return
        // One page has nowhere to wrap to.
        if (count < 2) return
        val lastPosition = count - 1
        when {
            // Pulled back from the first page: show the last one. A pull towards the next page
            // (dragDirection 1) is a drag that was let go without changing the page.
            currentPosition == 0 && dragDirection <= 0 -> viewPager.setCurrentItem(lastPosition, false)
            currentPosition == lastPosition && dragDirection >= 0 -> viewPager.setCurrentItem(0, false)
        }
    }
}
