package sa.briletor.fadfedapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state for NetworkChangeReceiver: 0 when there is no connection, otherwise the
 * connected network's type plus one.
 */
public class NetworkUtil {
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0;

    public static int getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return NETWORK_STATUS_NOT_CONNECTED;
        }
        return activeNetwork.getType() + 1;
    }
}
