/*
 * Shows one chat photo or video full screen and, for timed media received from someone else, runs
 * a one-second countdown that drives the ring, the delete of an image and the closing of a video.
 * newInstance packs the message into arguments and marks it read at once; onCreateView unpacks
 * them into fields, loads the media and calls startTimerHandler. The tick Runnable and its Handler
 * are shared fields, so each restart removes the old tick first and onDetach removes the last one.
 * The host activity is expected to implement ChatContract.View, which onAttach stores and the
 * timer reports to.
 */
package sa.briletor.fadfedapp.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatContract;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.EventAcks;
import sa.briletor.fadfedapp.data.source.events.SecretMessageDelete;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;
import sa.briletor.fadfedapp.service.events.SecretDestroyEvent;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class FullImageMessageFragment extends Fragment {

    /**
     * Argument keys; newInstance writes under each one and onCreateView reads back under the same
     * key.
     */
    private static String IMAGE_LINK_KEY = "imageLinkKey";
    private static String IS_VIDEO = "isVideoKey";
    private static String VIDEO_COUNTER = "VideoCounterKey";
    private static String TIME_KEY = "timeKey";
    private static String MEDIA_REMOTE_LINK = "MediaRemoteLinkKey";
    private static String IMAGE_DURATION_KEY = "imageDurationKey";
    private static String IMAGE_PLAYED_TIME_KEY = "imagePlayedTimeKey";
    private static String IMAGE_BY_KEY = "imageByKey";
    private View root;
    /**
     * Both are in whole seconds: the message's total viewing time and how much of it has already
     * elapsed, which the timer advances toward duration.
     */
    private long duration, showTime;
    private DonutProgress progressCircular;
    private Runnable timeRunnable;
    private boolean isVideo;
    /**
     * Remaining replays of a destructing video; the timer lowers it by one each time a countdown
     * finishes.
     */
    private int videoCounter;
    private boolean isSecretImage, isMyImage;
    private String TAG = getClass().getSimpleName();
    private Bundle bundle;
    private VideoView videoView;
    private ChatContract.View chatActivityView;
    /**
     * Kept as a field together with timeRunnable so a restart or onDetach can cancel the tick that
     * is queued.
     */
    private Handler timehandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement ChatContract.View throws here; the exception is
            // only logged and chatActivityView stays null.
            chatActivityView = (ChatContract.View) context;
            chatActivityView.fullImageViewOpen();
        } catch (Exception e) {
            Log.e("FullImagView", "onAttach: ",e);
        }
    }

    @Override
    public void onDetach() {
        // Cancels the queued tick so no countdown step runs, or posts events, after the fragment
        // leaves its activity.
        if (timehandler != null && timeRunnable != null)
            timehandler.removeCallbacks(timeRunnable);

        super.onDetach();
    }

    public static FullImageMessageFragment newInstance(ChatMessage chatMessage) {
        Bundle args = new Bundle();
        args.putBoolean(IS_VIDEO, chatMessage.isVideo());
        args.putInt(VIDEO_COUNTER, chatMessage.getDestructVideoCounter());
        // The local file is preferred when one exists, otherwise the remote URL; this same link
        // later names the message in SecretMessageDelete.
        args.putString(IMAGE_LINK_KEY,chatMessage.getLocalUrl() == null ? chatMessage.getRemoteUrl() : chatMessage.getLocalUrl());
        args.putString(MEDIA_REMOTE_LINK,chatMessage.getRemoteUrl());
        args.putLong(IMAGE_DURATION_KEY, chatMessage.getDuration());
        args.putLong(IMAGE_PLAYED_TIME_KEY, chatMessage.getPlayedTime());
        args.putString(IMAGE_BY_KEY, chatMessage.getBy());
        String time = GeneralUtils.convertServerTime(chatMessage.getTimestamp());
        args.putString(TIME_KEY, time);
        FullImageMessageFragment fragment = new FullImageMessageFragment();
        fragment.setArguments(args);
        // The message is marked seen and a READ acknowledgement with a fresh random ack id is
        // posted as soon as the fragment is built, before anything is displayed; a video is
        // acknowledged on every opening even if already seen.
        if (!chatMessage.isSeen() || chatMessage.isVideo()) {
            DatabaseRepository.getInstance().setSingleMessageSeen(chatMessage);
            EventBus.getDefault().post(new EventAcks.AcknowledgeMessage.Builder().messageId(chatMessage.getRefId()).ackId(UUID.randomUUID() + "").status(SocketMessageOutgoing.AckStatus.READ).build());
        }
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_chat_full_image, container, false);
        ImageView backIcon = root.findViewById(R.id.backIcon);
        progressCircular = root.findViewById(R.id.progressCircular);
        ImageView messageImage = root.findViewById(R.id.messageImage);
        TextView messageTime = root.findViewById(R.id.messageTime);

        backIcon.setOnClickListener(v ->
                getActivity().onBackPressed());

        // Without arguments only the bare layout with a working back icon is returned and no timer
        // starts.
        bundle = getArguments();
        if (bundle == null)
            return root;
        Log.i(TAG, "onCreateView Path : " + bundle.getString(IMAGE_LINK_KEY) + " \n" +
                " isVideo : " + bundle.getBoolean(IS_VIDEO) + " \n" +
                " videoCounter : " + bundle.getInt(VIDEO_COUNTER) + " \n" +
                " Duration : "+bundle.getLong(IMAGE_DURATION_KEY) +" \n" +
                " PLayedTime : "+bundle.getLong(IMAGE_PLAYED_TIME_KEY)+" \n"+
                " By : "+bundle.getString(IMAGE_BY_KEY) +" \n");
        isVideo = bundle.getBoolean(IS_VIDEO);
        videoCounter = bundle.getInt(VIDEO_COUNTER);
        // Stored milliseconds become whole seconds by integer division, so 5500 ms gives 5 s and
        // anything under 1000 ms gives 0, which with no replay counter leaves the media untimed.
        duration = (bundle.getLong(IMAGE_DURATION_KEY , 0)) / 1000;
        showTime = (bundle.getLong(IMAGE_PLAYED_TIME_KEY , 0)) / 1000;
        // Media whose sender matches this device's unique ID gets no ring, and startTimerHandler
        // skips its countdown.
        if (bundle.getString(IMAGE_BY_KEY) != null && bundle.getString(IMAGE_BY_KEY).equals(GeneralUtils.getUniqueID(getActivity()))) {
            isMyImage = true;
            progressCircular.setVisibility(View.INVISIBLE);
        }
        else
            isMyImage = false;

        Log.e(TAG, "onCreateView: >> " + bundle.getString(IMAGE_BY_KEY));
        if (isVideo) {
            videoView = root.findViewById(R.id.messageVideo);
            videoView.setOnClickListener(v -> {
                // A tap only acts on a stopped video: it restarts the countdown, hides the play
                // overlay and posts SecretDestroyEvent for the remote link again.
                if (!videoView.isPlaying()) {
                    ///On Video start

                    startTimerHandler();
                    root.findViewById(R.id.playVideoIcon).setVisibility(View.GONE);
                    videoView.start();
                    EventBus.getDefault().post(new SecretDestroyEvent(bundle.getString(MEDIA_REMOTE_LINK)));
                }
            });
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(bundle.getString(IMAGE_LINK_KEY));
            videoView.setOnPreparedListener(mp -> {
                Log.e(TAG, "onPrepared: and showtime is not 0 =  "+ showTime);
                // Playback resumes at the already watched point: a showTime of 3 s seeks to 3000
                // ms.
                videoView.seekTo((int) (showTime * 1000));
                videoView.start();
            });
            videoView.setOnCompletionListener(mp ->
                    root.findViewById(R.id.playVideoIcon).setVisibility(View.VISIBLE));
        } else
            GlideApp.with(getActivity()).load(bundle.getString(IMAGE_LINK_KEY)).into(messageImage);

        messageTime.setText(bundle.getString(TIME_KEY));
        isSecretImage = secretMedia();

        // Playback controls are attached only to videos that are not secret, so a destructing
        // video gets no seek bar.
        if (!isSecretImage && isVideo) {
            MediaController mediaController = new MediaController(getActivity());
            mediaController.setEnabled(true);
            videoView.setMediaController(mediaController);

        }
        startTimerHandler();

        return root;
    }


    /**
     * Secret means an image with a viewing time above zero, or a video with both a viewing time
     * and at least one replay left; a timed video with counter 0 is not secret.
     */
    private boolean secretMedia() {
        Log.i(TAG, "secretImage: " + isVideo + " : " + videoCounter + " : " + duration);
        Log.i(TAG, "secretImage: " + (isVideo && videoCounter > 0 && duration > 0));

        if (!isVideo && duration > 0)
            return true;
        else if (isVideo && videoCounter > 0 && duration > 0)
            return true;

        return false;
    }

    private void startTimerHandler() {
        // Runs when the media has a viewing time or replays left, and never for the user's own
        // media.
        if (duration != 0 || videoCounter > 0) {
            if (!isMyImage) {
                progressCircular.setMax((int) duration);
                progressCircular.setVisibility(View.VISIBLE);
                // The ring shows remaining seconds: duration 10 with showTime 3 starts at 7 of 10.
                progressCircular.setProgress((int) duration - (int) showTime);
                progressCircular.setSuffixText("s");
                if (isVideo)
                    progressCircular.setVisibility(View.GONE);
                // Removing the earlier tick first keeps a single countdown alive when a video tap
                // calls this again.
                if (timehandler != null && timeRunnable != null)
                    timehandler.removeCallbacks(timeRunnable);
                timehandler = new Handler();
                timeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (showTime < duration)
                            showTime++;
                        // Once the countdown reaches its end, queued ticks are cleared and no
                        // further tick is scheduled.
                        if (showTime == duration) {
                            timehandler.removeCallbacks(timeRunnable);
                            // A finished countdown uses up one video replay; only with no replays
                            // left and the fragment still attached is an image reported as fully
                            // watched.
                            if (videoCounter > 0) {
                                videoCounter--;
                            } else if (getActivity() != null) {
                                if (!isVideo)
                                    chatActivityView.secretImageWatchComplete();
                            }
                            progressCircular.setProgress((int) duration - (int) showTime);
                            return;
                        }

                        // One second before the end a video schedules leaving the screen a second
                        // later, in step with the final tick, while an image asks for its message
                        // to be deleted; with duration 5 and showTime 0 this fires on the fourth
                        // tick and the fifth tick stops the timer at 0.
                        if (showTime == duration - 1) {
                            if (isVideo) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null)
                                            getActivity().onBackPressed();
                                    }
                                },1000);
                            } else {
                                EventBus.getDefault().post(new SecretMessageDelete(bundle.getString(IMAGE_LINK_KEY)));
                            }
                        }
                        progressCircular.setProgress((int) duration - (int) showTime);
                        progressCircular.setSuffixText("s");
                        timehandler.postDelayed(timeRunnable, 1000);
                    }
                };
                timehandler.postDelayed(timeRunnable, 1000);
                // For secret media SecretDestroyEvent is posted as soon as the timer starts, not
                // when the countdown ends.
                if (isSecretImage) {
                    Log.i(TAG, "startTimerHandler: " + isSecretImage);
                    EventBus.getDefault().post(new SecretDestroyEvent(bundle.getString(MEDIA_REMOTE_LINK)));
                } else
                    Log.i(TAG, "startTimerHandler: not working");

            }

        }
    }

}
