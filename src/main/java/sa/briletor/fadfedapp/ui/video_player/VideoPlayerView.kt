/*
 * Adds to BaseView the callback the presenter fires when a stored watch limit reaches 0.
 */
package sa.briletor.fadfedapp.ui.video_player

import sa.briletor.fadfedapp.base.BaseView

interface VideoPlayerView : BaseView {
    fun onWatchLimitEnded();
}
