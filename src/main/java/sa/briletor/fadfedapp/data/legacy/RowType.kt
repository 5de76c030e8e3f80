/*
 * Defines the contract for chat rows that report an integer view type, plus the fixed set of codes
 * such a row may return.
 */
package sa.briletor.fadfedapp.data.legacy

/**
 * Message codes come in pairs from 0 to 9, with the even code for my message and the odd one for
 * the other side's message of the same kind.
 */
interface RowType {
    val itemViewType: Int

    companion object {
        const val MY_TEXT_MESSAGE: Int = 0

        const val OTHER_TEXT_MESSAGE: Int = 1

        const val MY_IMAGE_MESSAGE: Int = 2

        const val OTHER_IMAGE_MESSAGE: Int = 3

        const val MY_VIDEO_MESSAGE: Int = 4

        const val OTHER_VIDEO_MESSAGE: Int = 5

        const val MY_AUDIO_MESSAGE: Int = 6

        const val OTHER_AUDIO_MESSAGE: Int = 7

        const val MY_GIF_MESSAGE: Int = 8

        const val OTHER_GIF_MESSAGE: Int = 9

        /**
         * Codes 10 to 14 cover screen capture, user left or added and friend requests, and 15 is
         * DEFAULT.
         */
        const val SCREEN_CAPTURE: Int = 10

        const val USER_LEFT: Int = 11

        const val USER_ADDED: Int = 12

        const val FRIEND_REQUEST_RECEIVED: Int = 13

        const val FRIEND_REQUEST_SENT: Int = 14

        const val DEFAULT: Int = 15
    }
}
