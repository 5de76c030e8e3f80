package add_friend;

/**
 * Answers from the add-friend popup: closed without adding, or add pressed.
 */
public interface PopUpListener {

    void onDone();

    void onAddFriend();
}
