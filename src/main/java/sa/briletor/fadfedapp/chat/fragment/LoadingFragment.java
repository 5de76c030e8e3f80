/*
 * Shows a full-screen waiting view with an animated GIF and a back button while a match is being
 * looked for, and reacts to socket events posted on the default EventBus. It subscribes while
 * attached to its host. When a socket connection opens and the user's pending action is
 * FIND_MATCH, it posts a FindNewMatch request. When a Blocked event arrives, it pops itself with a
 * back press and asks for the contact list to be refreshed.
 */
package sa.briletor.fadfedapp.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.events.SocketConnectionEvent;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents;
import sa.briletor.fadfedapp.util.GeneralUtils;

import socket.SocketManager;

public class LoadingFragment extends Fragment {

    private String TAG = getClass().getSimpleName();
    private Handler checkHandler;
    private Runnable checkRunnable;

    /**
     * The arguments bundle is always empty, so the fragment keeps no per-instance configuration.
     */
    public static LoadingFragment newInstance() {
        Bundle args = new Bundle();
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here rather than in onCreateView means events reach the fragment as soon as
        // it is attached, even before its view exists. The matching unregister in onDetach stops
        // the bus from holding and calling a detached fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void stopTimeHandler() {
        checkHandler.removeCallbacks(checkRunnable);
        checkHandler = null;
        checkRunnable = null;
    }

    private void startTimeHandler() {
        if (checkHandler != null) {
            checkHandler.removeCallbacks(checkRunnable);
        }
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Checking for socket service and find match event");
                if (SocketManager.isServiceRunning) {
                    checkHandler.postDelayed(this, 1000);
                } else {
                    // socket service stopped
                    checkHandler.removeCallbacks(checkRunnable);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        checkHandler = new Handler();
        checkHandler.postDelayed(checkRunnable, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The premium theme is set on the host activity before the layouts below are inflated.
        if (GeneralUtils.isUserPremium(getActivity())) {
            getActivity().setTheme(R.style.AppPremiumTheme);
        }
        inflater.inflate(R.layout.fragment_loading_screen, container, false);
        View root = inflater.inflate(R.layout.fragment_loading_new_screen, container, false);

        // In dark mode only the root background changes. The layout's other colours are left as
        // they are.
        if (GeneralUtils.isDarkMode(getActivity())) {
            ((ConstraintLayout)root.findViewById(R.id.loadingMainLayout)).setBackgroundColor(getResources().getColor(R.color.colorPrimaryNightDark));
        }

        // The null check lets the same code run with a layout that has no progress view. Glide
        // skips both the memory and disk caches here, so the GIF resource is decoded again each
        // time the screen is built.
        if (root.findViewById(R.id.progressBar) != null) {
            GlideApp.with(this)
                    .load(R.drawable.loading_gif)
                    .centerCrop()
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into((ImageView) root.findViewById(R.id.progressBar));
        }


        if (root.findViewById(R.id.goBackButton) != null) {
            // Back is delegated to the host activity. The null check covers a click that arrives
            // after the fragment has been detached.
            root.findViewById(R.id.goBackButton).setOnClickListener((view) -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }

        applyThemeLayout(root);
        return root;
    }

    private void applyThemeLayout(View root) {
        if (GeneralUtils.isDarkMode(getActivity())) {

        }
    }

    /**
     * Delivered on the main thread. A connection that opens while the user action is anything
     * other than FIND_MATCH sends nothing. The sender string marks where the request came from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketConnectionEvent connection) {
        Log.i(TAG, "onMessageEvent: SocketConnectionEvent" + ConnectionStateManager.getInstance().getFadFedState().getUserAction().toString());
        if(connection.isOpen
                && ConnectionStateManager.getInstance().getFadFedState().getUserAction().equals(ConnectionStateManager.UserActions.FIND_MATCH)) {
            EventBus.getDefault().post(new SocketOutgoingMessageEvents.FindNewMatch.Builder().findRequestSender("Loading Fragment onMessageEvent").build());
        }
    }

    /**
     * The back press runs only while attached, but the RefreshContactList event is posted in every
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.Blocked blocked) {
        Log.i(TAG, "onMessageEvent: SOCKET UI EVENT AS BLOCKED RECEIVED");
        //removing chat fragment
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        //refreshing ui
        EventBus.getDefault().post(new SocketUIEvents.RefreshContactList());
    }
}
