/*
 * Turns each broadcast it receives into a call on one registered listener: a NetworkUtil status of
 * 0 reports the connection as gone, and any other value reports it as available. addListner
 * replaces any earlier listener rather than adding another, and with no listener the receiver only
 * logs.
 */
package sa.briletor.fadfedapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private NetworkChangeListner listner;

    public void addListner(NetworkChangeListner listner) {
        this.listner = listner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = NetworkUtil.getConnectivityStatusString(context);
        // 0 means no connection
        if (status == 0) {
            if (listner != null) {
                listner.onInternetGone();
            }
            Log.e("INTERNET", "Internet is GONE");
        } else {
            if (listner != null) {
                listner.onInternetAvailable();
            }
            Log.e("INTERNET", "Internet is back");
        }
    }

    public interface NetworkChangeListner {
        void onInternetAvailable();

        void onInternetGone();
    }
}
