/*
 * Reports app events to two analytics back ends: a Google Analytics Tracker that receives
 * category, action, label and value hits, and Firebase Analytics that receives named events with
 * bundled values. A lazily created singleton holds both clients, which callers install through
 * setTracker and setFirebaseAnalytics. Methods that send Tracker hits call it directly, so
 * setTracker must precede them, whereas each Firebase step is skipped while that client is null.
 * Chat-length reporting also keeps a counter in GeneralUtils of chats since the last five-minute
 * chat.
 */
package sa.briletor.fadfedapp.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class AnalyticsManager {

    private static AnalyticsManager INSTANCE;
    private Tracker mTracker;
    private FirebaseAnalytics firebaseAnalytics;
    private String TAG = getClass().getSimpleName();

    private AnalyticsManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnalyticsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsManager();
        }
        return INSTANCE;
    }

    public void setTracker(Tracker mTracker) {
        this.mTracker = mTracker;

    }

    public void setSessionCountPerUser(String sessionCount) {
        // Each session start is sent with a fixed value of 1, and the count itself goes in the
        // label.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Overall").setAction("Session Start").setLabel("" + sessionCount).setValue(1).build());
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, "Session Start");
            bundle.putString(FirebaseAnalytics.Param.VALUE, sessionCount);
            firebaseAnalytics.logEvent("OVERALL", bundle);
        }
    }

    public void setMatchedCountPerSessions(String sessionCount, int matchedCount) {
        // The per-session match count goes in the hit value, so the back end can sum it by session
        // label.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Social Discovery").setAction("Match Count Per Session").setLabel(sessionCount).setValue(matchedCount).build());
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, "Match Count Per Session");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "" + matchedCount);
            firebaseAnalytics.logEvent("SOCIAL_DISCOVERY", bundle);
        }
    }

    /**
     * Sends the counter of chats needed to reach this five-minute chat as the hit value, then
     * starts a new count at zero.
     */
    private void setChatLengthFiveMin(String currentSessionCount) {
        FadFedLog.e("CHAT_COUNT", "CHAT_COUNT_SEND_FIVE_MIN: " + GeneralUtils.getChatCountToReachFiveMinChat());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("User Quality").setAction("5 Min Chat").setLabel(currentSessionCount).setValue(GeneralUtils.getChatCountToReachFiveMinChat()).build());

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, "5 min chat");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "" + currentSessionCount);
            firebaseAnalytics.logEvent("USER_QUALITY", bundle);
        }

        GeneralUtils.setChatCountToReachFiveMinChat(0);

        FadFedLog.e("CHAT_COUNT", "CHAT_COUNT_AFTER_FIVE_SENT: " + GeneralUtils.getChatCountToReachFiveMinChat());

    }

    public void setChatLength(String sessionCount, long chatLength) {
        // The counter counts this chat before the five-minute check, so the chat that reaches five
        // minutes is itself included.
        int fiveMinChat = GeneralUtils.getChatCountToReachFiveMinChat() + 1;

        GeneralUtils.setChatCountToReachFiveMinChat(fiveMinChat);

        // Integer division turns milliseconds into whole minutes: 299999 ms gives 4 and is not
        // counted, while 300000 ms gives 5.
        if (((chatLength / 1000) / 60) >= 5) {
            // Runs before the chat-length hit. If this is the third chat since the last reset and
            // it lasts six minutes, the counter is 3, so 3 is sent and the counter returns to 0.
            setChatLengthFiveMin(sessionCount);
        }

        // The Tracker value is in whole seconds, truncated, so 90500 ms is sent as 90.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User Quality").setAction("Chat length").setLabel(sessionCount).setValue(chatLength / 1000).build());

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, "Chat Length");
            // Unlike the Tracker hit, Firebase receives the raw length in milliseconds.
            bundle.putString(FirebaseAnalytics.Param.VALUE, "" + chatLength);
            firebaseAnalytics.logEvent("USER_QUALITY", bundle);
        }

        // The logged value is 0 right after a five-minute chat was reported, and otherwise the
        // incremented count.
        FadFedLog.e("CHAT_COUNT", "" + GeneralUtils.getChatCountToReachFiveMinChat());

    }

    /**
     * Only Firebase receives the rating, so this works without a Tracker being set.
     */
    public void setUserRating(float rate) {
        Log.i(TAG, "setUserRating: " + rate);
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putFloat(FirebaseAnalytics.Param.VALUE, rate);
            firebaseAnalytics.logEvent("USER_RATING", bundle);
        }
    }


    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void setUserProperty(List<String> eligibleList) {
        // A list of "a" and "b" becomes "a,b", and an empty list gives an empty string.
        String list = TextUtils.join(",", eligibleList);
        FadFedLog.i(AnalyticsManager.class.getSimpleName(), list);

        if (firebaseAnalytics != null) {
            // A user property holds one value, so each call replaces the one set before.
            firebaseAnalytics.setUserProperty("EligibleFor", list);
        }
    }

    public void setUDID(String uuid) {
        Log.i(AnalyticsManager.class.getSimpleName(), "UDID Reported " + uuid);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(uuid);
        }
    }

    public void setContactCounts(int contactsCount) {
        Log.i(AnalyticsManager.class.getSimpleName(), "Contacts Count Reported " + contactsCount);
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(FirebaseAnalytics.Param.VALUE, contactsCount);
            // The count travels as an int in the bundle, unlike the string values sent by the
            // session and chat events.
            firebaseAnalytics.logEvent("Contacts", bundle);
        }
    }

    public void sentAddRequest() {
        Log.i(AnalyticsManager.class.getSimpleName(), "sentAddRequest()");
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // The value is always 1, so each call counts one sent request.
            bundle.putInt(FirebaseAnalytics.Param.VALUE, 1);
            firebaseAnalytics.logEvent("ADD_REQUEST_SENT", bundle);

        }
    }

    public void addUserContactCount(int contactCount) {
        Log.i(AnalyticsManager.class.getSimpleName(), "addUserContactCount()");
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(FirebaseAnalytics.Param.VALUE, contactCount);
            firebaseAnalytics.logEvent("USER_CONTACT_COUNT", bundle);
        }
    }
}
