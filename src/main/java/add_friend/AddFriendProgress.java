package add_friend;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import anonymous.chat.rating.Utils;

import sa.briletor.fadfedapp.R;

/**
 * Progress bar of the PROGRESS add-friend test: it fills with the messages of the chat (five each
 * side, as ABManager counts them) and tells its listener once it is full.
 */
public class AddFriendProgress extends Fragment {

    /** Both sides' counts are capped at 5 (anonymous.chat.rating.Utils). */
    private static final int FULL = 10;

    private ProgressBar progressBar;
    private ProgressListener listener;
    private boolean shown = true;

    public interface ProgressListener {
        void onFull();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_friend_progress, container, false);
        progressBar = root.findViewById(R.id.addFriendProgressBar);
        progressBar.setMax(FULL);
        progressBar.setProgress(Utils.INSTANCE.getTotalMessageCount(inflater.getContext()));
        root.setVisibility(shown ? View.VISIBLE : View.GONE);
        return root;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void show() {
        setShown(true);
    }

    public void hide() {
        setShown(false);
    }

    private void setShown(boolean shown) {
        this.shown = shown;
        if (getView() != null) getView().setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Called after ABManager counted a message: the bar takes the new count. */
    public void newMessage() {
        if (getContext() == null || progressBar == null) return;
        int count = Utils.INSTANCE.getTotalMessageCount(getContext());
        progressBar.setProgress(count);
        if (count >= FULL && listener != null) {
            hide();
            listener.onFull();
        }
    }
}
