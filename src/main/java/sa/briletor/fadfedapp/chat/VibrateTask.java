/*
 * Timer task that buzzes the device for 50 milliseconds per run, reaching the vibrator service
 * through the chat activity.
 */
package sa.briletor.fadfedapp.chat;

import android.content.Context;
import android.os.Vibrator;

import java.util.TimerTask;

class VibrateTask extends TimerTask {
    private final ChatActivity activity;

    VibrateTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }
}
