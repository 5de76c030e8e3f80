/*
 * Declares the integer view-type codes for chat list rows: own and others' text, image, video,
 * audio and GIF messages, plus system and friend-request rows.
 */
package sa.briletor.fadfedapp.chat.viewholder;

/**
 * Recyclerview item types
 */
public interface RowType {

    int MY_TEXT_MESSAGE = 0;
    int OTHER_TEXT_MESSAGE = 1;
    int MY_IMAGE_MESSAGE = 2;
    int OTHER_IMAGE_MESSAGE = 3;
    int MY_VIDEO_MESSAGE = 4;
    int OTHER_VIDEO_MESSAGE = 5;
    int MY_AUDIO_MESSAGE = 6;
    int OTHER_AUDIO_MESSAGE = 7;
    int MY_GIF_MESSAGE = 8;
    int OTHER_GIF_MESSAGE = 9;
    int SCREEN_CAPTURE = 10;
    int USER_LEFT = 11;
    int USER_ADDED = 12;
    int FRIEND_REQUEST_RECEIVED = 13;
    int FRIEND_REQUEST_SENT = 14;
    int DEFAULT = 15;

    /**
     * Returns one of the codes above; ViewHolderFactory switches on a ChatMessage's value to
     * choose the binding.
     */
    int getItemViewType();
}
