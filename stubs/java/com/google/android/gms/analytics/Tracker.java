/* Stand-in for Google Analytics v4's Tracker (play-services-analytics-impl is not served): there is
 * no Analytics service here, so sent hits are only kept in memory. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sent = new ArrayList<>();

    public void send(Map<String, String> params) {
        sent.add(params);
    }
}
