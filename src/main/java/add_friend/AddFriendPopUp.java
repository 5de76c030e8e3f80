package add_friend;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anonymous.chat.rating.ABManager;

import sa.briletor.fadfedapp.R;

/**
 * The popup offering to add the chat partner as a friend. Showing it marks the popup as shown for
 * this match (ABManager), so it appears once until the next match resets that.
 */
public class AddFriendPopUp extends Fragment {

    private PopUpListener listener;
    private boolean shown = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_friend_popup, container, false);
        root.findViewById(R.id.addFriendButton).setOnClickListener(v -> {
            if (listener != null) listener.onAddFriend();
        });
        root.findViewById(R.id.popupDoneButton).setOnClickListener(v -> {
            if (listener != null) listener.onDone();
        });
        root.setVisibility(shown ? View.VISIBLE : View.GONE);
        return root;
    }

    public void addListener(PopUpListener listener) {
        this.listener = listener;
    }

    public void show() {
        ABManager.get().popUpShown(getContext(), true);
        setShown(true);
    }

    public void hide() {
        setShown(false);
    }

    private void setShown(boolean shown) {
        this.shown = shown;
        if (getView() != null) getView().setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
