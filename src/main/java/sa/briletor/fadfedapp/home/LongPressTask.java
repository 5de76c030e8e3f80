/*
 * Timer task that vibrates the device for 50 ms; HomeActivity schedules one for each logo press,
 * and it runs on that Timer's background thread.
 */
package sa.briletor.fadfedapp.home;

import android.content.Context;
import android.os.Vibrator;

import java.util.TimerTask;

class LongPressTask extends TimerTask {

    final HomeActivity homeActivity ;

    LongPressTask(HomeActivity mhomeActivity) {
        homeActivity = mhomeActivity ;
    }

    @Override
    public void run() {
        Vibrator v = (Vibrator) homeActivity
                .getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);
    }

}
