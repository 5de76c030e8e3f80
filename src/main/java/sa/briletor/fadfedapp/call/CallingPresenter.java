/*
 * Drives the waiting phase of an outgoing call for a CallingView. callInitiated starts a 30-second
 * CountDownTimer that ends the call through view.hangUp, plus a one-second Handler loop that
 * redraws the waiting text with zero to three dots. onClose must be called when the view goes
 * away; it stops both and drops the view.
 */
package sa.briletor.fadfedapp.call;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import socket.SocketManager;

public class CallingPresenter {

    private String TAG = getClass().getSimpleName();

    private CallingView view;
    private CountDownTimer timer;

    private int numberOfDots;

    public CallingPresenter(CallingView view) {
        this.view = view;
    }

    public void onClose() {
        if (initiateCallHandler != null) {
            initiateCallHandler.removeCallbacks(initiateCallRunnable);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        view = null;
    }

    public void checkSocketService() {
        if (SocketManager.isServiceRunning) {
            Log.i(TAG, "checkSocketService: Socket Service already running");
        }
    }

    private Handler initiateCallHandler;
    private Runnable initiateCallRunnable;

    /**
     * Calling again replaces any running timer and dot loop rather than adding a second one.
     */
    public void callInitiated() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onTick: Calling In action");
            }

            @Override
            public void onFinish() {
                view.hangUp();
            }
        };
        timer.start();

        numberOfDots = 0;

        if (initiateCallHandler != null) {
            initiateCallHandler.removeCallbacks(initiateCallRunnable);
        }
        initiateCallHandler = new Handler();
        initiateCallRunnable = new Runnable() {
            @Override
            public void run() {
                // Dots cycle 1, 2, 3, 0: on the fourth run the count reaches 4, resets to 0 and
                // the bare text shows, so the pattern repeats every four seconds; the base text
                // matches the one the activity sets for INITIATE.
                initiateCallHandler.postDelayed(this, 1000);// 1 second
                numberOfDots++;
                if (numberOfDots > 3)
                    numberOfDots = 0;

                String s = "بانتظار الرد";
                if (numberOfDots == 3)
                    s += "...";
                else if (numberOfDots == 2)
                    s += "..";
                else if (numberOfDots == 1)
                    s += ".";

                view.setProgressText(s);
            }
        };
        initiateCallHandler.postDelayed(initiateCallRunnable, 1000);


    }
}
