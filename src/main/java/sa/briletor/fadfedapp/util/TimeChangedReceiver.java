/*
 * On any broadcast it receives, creates the NTPServerClient singleton if needed and starts a new
 * network-time lookup.
 */
package sa.briletor.fadfedapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NTPServerClient.initialize().refresh();
    }
}
