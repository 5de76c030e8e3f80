/*
 * Builds the text frames the app sends over its socket, one static method per event, with no
 * instance state. Each method concatenates a JSON array whose first element names the event
 * ("match", "report", "ack", "send", "sync", "datareq", "sdp", "ice", "call", "hangup" and others)
 * and whose optional second element is an object payload, then usually logs it and returns it for
 * the caller to transmit. User-entered text, media sources and GIF URLs go through escapeJS before
 * being placed inside quotes; ids, times and udids are inserted as given. Some builders also read
 * global state: ConnectionStateManager for topic, gender, matched user and chat id,
 * NTPServerClient for the current time, and FadFedApplication for a flag and string resources.
 */
package sa.briletor.fadfedapp.data.source.model;

import android.util.Log;

import com.google.gson.Gson;
import com.elvavan.tenor.callback.TenorModel;

import java.util.UUID;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.events.DeleteMessageEvent;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.NTPServerClient;

/**
 * This class conveys the intent of intended messages to the services
 */

public class SocketMessageOutgoing {
    /**
     * Sent by acknowledgeMessage in lowercase, so READ goes out as "read" and RECEIVED as
     * "received".
     */
    public enum AckStatus{
        READ,RECEIVED
    }


    /**
     * Constant names are sent as-is through name(), so genderSelect(Gender.f) writes "gender":"f"
     * and matchUser does the same with the matching gender.
     */
    public enum Gender {
        m,f
    }

    /**
     * hangup concatenates the constant directly, so the reason field carries the uppercase name,
     * for example "HANGUP".
     */
    public enum CallDropReason{
        HANGUP,DISABLED
    }






    /**
     * Log tag shared by every builder here, whether it logs through FadFedLog or android.util.Log.
     */
    private static String TAG = "SocketMessageOutgoing";

    /**
     * Builds the match request field by field; "algo" is always present, so the optional segment
     * before it ends with a comma and the optional topic and gender after it start with one. With
     * the flag off, topic "sports" and no gender, the result is
     * ["match",{"algo":"x","topic":"sports"}] for algo "x".
     */
    public static String matchUser(String algo) {
        String match="[\"match\",{";
        if(FadFedApplication.ADD_FRIEND_SEGMENT){
            match+="\"segment\":\"add_friend\",";
        }
        match+="\"algo\":\""+algo+"\"";
        if(ConnectionStateManager.getInstance().getTopic()!=null){
            match+=",\"topic\":\""+ConnectionStateManager.getInstance().getTopic()+"\"";
        }
        if(ConnectionStateManager.getInstance().getMatchingGender()!=null){
            match+=",\"gender\":\""+ConnectionStateManager.getInstance().getMatchingGender().name()+"\"";
        }
        match +="}]";
        FadFedLog.i(TAG,match);
        return match;
    }
    /**
     * A null reportClass falls back to "self_report". The message argument is written into the
     * "udid" field, not into a text field.
     */
    public static String reportUser(String chatId, String message, String reportClass){
            if(reportClass == null) {
                reportClass = "self_report";
            }
            final String reportMessage = "[\"report\", {\"chatId\":\"" + chatId + "\", \"udid\": \"" + message + "\", \"class\": \""+reportClass+"\"}]";
            FadFedLog.i(TAG, reportMessage);
            return reportMessage;
    }
    /**
     * Same frame as reportUser with the class fixed to "self_report" and an extra numeric "n"
     * field written unquoted.
     */
    public static String selfReport(String chatId, String message, int n){
        final String reportMessage = "[\"report\", {\"chatId\":\"" + chatId + "\", \"udid\": \"" + message + "\", \"class\": \"self_report\", \"n\":"+n+"}]";
        FadFedLog.i(TAG, reportMessage);
        return reportMessage;
    }

    /**
     * A null chatId sends a literal JSON null payload, ["leave", null], instead of an object.
     */
    public static String leaveChat(String chatId) {
        if (chatId == null) {
            final String leaveMessage = "[\"leave\", null]";
            FadFedLog.i(TAG, leaveMessage);
            return leaveMessage;

        } else {
            final String leaveMessage = "[\"leave\", {\"chatId\": \"" + chatId + "\"}]";
            FadFedLog.i(TAG, leaveMessage);
            return leaveMessage;

        }
    }

    /**
     * The sent status comes from the enum's lowercased name; the same "ack" frame shape is reused
     * by addRequestAction.
     */
    public static String acknowledgeMessage(String ref, String originalChatId,AckStatus status) {
        final String ack = "[\"ack\", {\"id\":\"" + originalChatId + "\",\"ref\": \"" + ref + "\", \"status\": \""+status.toString().toLowerCase()+"\"}]";
        FadFedLog.i(TAG,ack);
        return ack;

    }
    /**
     * Answers a friend request with the "ack" frame, using the status text "accept" or "deny" in
     * place of read/received.
     */
    public static String addRequestAction(String ref, String originalChatId, boolean accept) {
        String status = "deny";
        if (accept){
            status = "accept";
        }
        final String ack = "[\"ack\", {\"id\":\"" + originalChatId + "\",\"ref\": \"" + ref + "\", \"status\": \""+status+"\"}]";
        FadFedLog.i(TAG,ack);
        return ack;

    }

    /**
     * Carries only a "ref" field, filled with the given chat id, and no status.
     */
    public static String acknowledgeAcks(String originalChatId) {
        final String ack = "[\"ack\", {\"ref\": \"" + originalChatId + "\"}]";
        FadFedLog.i(TAG, "acknowledgeAcks(" + ack + "\")");
        return ack;
    }

    /**
     * A null recipient yields ["type"] with no payload object at all.
     */
    public static String typingAction(String to) {
        if(to!=null){
            final String typing = "[\"type\",{\"to\":\""+to+"\"}]";
            FadFedLog.i(TAG,typing);
            return typing;
        }
        else {
            final String typing = "[\"type\"]";
            FadFedLog.i(TAG,typing);
            return typing;
        }
    }

    /**
     * timeStamp is written unquoted, so it must already be numeric text; only the content is
     * escaped.
     */
    private static String sendMessage(String message, String key, String timeStamp) {
        final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": \"" + escapeJS(message) + "\", \"ts\": " + timeStamp + "}]";
        FadFedLog.i(TAG, sendMessage);
        return sendMessage;
    }
    /**
     * A null recipient delegates to sendMessage, which omits the "to" key; otherwise the same
     * frame gains "to" after "ts".
     */
    public static String sendMessageTo(String message, String key, String timeStamp,String to) {
        if(to==null)
        {
            return sendMessage(message,key,timeStamp);
        }
        else
        {
            final String sendMessage= "[\"send\", {\"id\": \"" + key + "\", \"content\": \"" + escapeJS(message) + "\", \"ts\": " + timeStamp +",\"to\":\""+to+"\"}]";
            FadFedLog.i(TAG,sendMessage);
            return sendMessage;
        }
    }

    /**
     * Requests the "blockpatterns" dataset changed since the given time; logs through
     * android.util.Log rather than FadFedLog.
     */
    public static String badwordSync(long time){
        final String badwordsRequest = "[\"sync\", {\"dataset\": \"blockpatterns\", \"since\": " + time + "}]";
        Log.i(TAG,badwordsRequest);
        return badwordsRequest;
    }
    public static String toggleServerNotifications(boolean value, boolean valueFriend){
        final String settingsRequest = "[\"sync\",{\"dataset\":\"@settings\",\"op\":\"set\",\"data\":{\"notifyOnAnonMessage\":"+value+",\"notifyOnFriendMessage\":"+valueFriend+"}}]";
        Log.i(TAG,settingsRequest);
        return settingsRequest;
    }

    /**
     * Escapes text so it can sit between JSON double quotes, replacing pairs in table order. The
     * backslash pair runs first so backslashes added by later pairs are not doubled again: a"b
     * becomes a\"b, whereas quoting first and then doubling backslashes would give a\\"b.
     * Characters outside the table pass through unchanged.
     */
    private static String escapeJS(String text) {
        String[][] escapes =
                {
                        { "\\", "\\\\" },
                        { "\"", "\\\"" },
                        { "\n", "\\n" },
                        { "\r", "\\r" },
                        { "\b", "\\b" },
                        { "\f", "\\f" },
                        { "\t", "\\t" }
                };

        // Each pass rescans the whole string, so the cost grows with the table size times the text
        // length.
        for (String[] strings : escapes) {
            text = text.replace(strings[0], strings[1]);
        }
        return text;
    }

    /**
     * The message is GIF metadata as JSON, not display text; a null recipient delegates to
     * sendGifMessage, which builds the same frame without "to".
     */
    public static String sendGifMessageTo(String message, String key, String timeStamp,String to) {
        if(to==null)
        {
            return sendGifMessage(message,key,timeStamp);
        }
        else {
            final Gson gson = new Gson();
            // Parsing maps the JSON onto TenorModel.Tinygif; url and the first two dims entries
            // are read below, so a parsed object needs dims with at least two values.
            final TenorModel.Tinygif tinygif = gson.fromJson(message, TenorModel.Tinygif.class);
            TenorModel.Tinygif caughtTinygif = null;

            // When parsing yields null, a placeholder with the URL text "JSON error Android" and 0
            // by 0 dims is sent instead, so a frame is still produced.
            if(tinygif == null) {
                caughtTinygif = new TenorModel.Tinygif();
                caughtTinygif.url = "JSON error Android";
                caughtTinygif.dims = new int[2];
                caughtTinygif.dims[0] = 0;
                caughtTinygif.dims[1] = 0;

            } else {
                caughtTinygif = tinygif;
            }


            // The nested content object carries type "gif", the escaped URL, the dims array and
            // "[GIF]" as the text preview.
            final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                    "    \"type\": \"gif\"," +
                    "    \"src\": \"" + escapeJS(caughtTinygif.url) + "\"," +
                    "    \"dims\": [" + caughtTinygif.dims[0] + "," + caughtTinygif.dims[1] + "]," +
                    "    \"content\": \"[GIF]\"}" +
                    ", \"ts\": " + timeStamp + ",\"to\":\""+to+"\"}]";

            FadFedLog.i(TAG, sendMessage);
            return sendMessage;

        }
    }
    /**
     * Twin of the recipient branch of sendGifMessageTo, with the same parsing and placeholder, but
     * without a "to" key.
     */
    private static String sendGifMessage(String message, String key, String timeStamp) {
        final Gson gson = new Gson();
        final TenorModel.Tinygif tinygif = gson.fromJson(message, TenorModel.Tinygif.class);
        TenorModel.Tinygif caughtTinygif = null;

        if(tinygif == null) {
            caughtTinygif = new TenorModel.Tinygif();
            caughtTinygif.url = "JSON error Android";
            caughtTinygif.dims = new int[2];
            caughtTinygif.dims[0] = 0;
            caughtTinygif.dims[1] = 0;

        } else {
            caughtTinygif = tinygif;
        }


        final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                "    \"type\": \"gif\"," +
                                "    \"src\": \"" + escapeJS(caughtTinygif.url) + "\"," +
                                "    \"dims\": [" + caughtTinygif.dims[0] + "," + caughtTinygif.dims[1] + "]," +
                                "    \"content\": \"[GIF]\"}" +
                                ", \"ts\": " + timeStamp + "}]";

        FadFedLog.i(TAG, sendMessage);
        return sendMessage;
    }

    /**
     * Requests the "reportclasses" dataset changed since the given time.
     */
    public static String syncReportClasses(long time) {
        final String syncReportClasses = "[\"sync\", {\"dataset\": \"reportclasses\", \"since\":" + time + "}]";
        FadFedLog.i(TAG, syncReportClasses);
        return syncReportClasses;

    }

    /**
     * Asks the server for write access to the named image as image/jpeg; the name is inserted
     * unescaped.
     */
    public static String datarequestImage(String imageUri) {
        final String imageDataMessage = "[\"datareq\", {\"name\": \"" + imageUri + "\",\"contentType\":\"image/jpeg\",\"action\":\"write\"}]";
        FadFedLog.i(TAG,imageDataMessage);
        return imageDataMessage;
    }
    /**
     * Same request as for images, with content type audio/mp4.
     */
    public static String datarequestAudio(String audioUri) {
        final String audioDataMessage = "[\"datareq\", {\"name\": \"" + audioUri + "\",\"contentType\":\"audio/mp4\",\"action\":\"write\"}]";
        FadFedLog.i(TAG,audioDataMessage);
        return audioDataMessage;
    }

    /**
     * Same request as for images, with content type video/mp4.
     */
    public static String datarequestVideo(String videoUri) {
        final String videoDataMessage = "[\"datareq\", {\"name\": \"" + videoUri + "\",\"contentType\":\"video/mp4\",\"action\":\"write\"}]";
        FadFedLog.i(TAG,videoDataMessage);
        return videoDataMessage;

    }

    /**
     * Sends an "x/addreq" message whose id is the current NTP time written as a quoted string. Its
     * text comes from the app's localized addRequestText resource and is inserted as is.
     */
    public static String addRequest(String udid){
        final String message = "[\"send\",{\"to\":\""+udid+
                "\",\"id\":\""+ NTPServerClient.get().getCurrentTime()+
                "\",\"content\":{\"type\":\"x/addreq\",\"content\":\""+
                FadFedApplication.get().getResources().getString(R.string.addRequestText)+"\"}}]";
        FadFedLog.i(TAG,message);
        return message;
    }
    public static String syncContacts(long l) {
        final String syncContactsMessage = "[\"sync\",{\"dataset\":\"@contacts\",\"subscribe\":true, \"since\": "+l+"}]";
        FadFedLog.i(TAG,syncContactsMessage);
        return syncContactsMessage;
    }
    public static String syncProfile(long l) {
        final String syncProfileMessage = "[\"sync\",{\"dataset\":\"@profile\",\"subscribe\":true, \"since\": "+l+"}]";
        FadFedLog.i(TAG,syncProfileMessage);
        return syncProfileMessage;
    }

    /**
     * Only a non-null name is escaped. A null image becomes a JSON null, which the server can read
     * as clearing the picture, while a non-null image is escaped and quoted.
     */
    public static String setProfile(String name, String image) {
        if(name != null){
            name = escapeJS(name);
        }
        if(image == null){
            final String setProfileMessage = "[\"sync\",{\"dataset\":\"@profile\", " +
                    "\"op\": \"set\", " +
                    "\"data\": {\"name\": \""+name+"\",\"image\":null}}]";

            // Logs the same text as the returned message, built separately with different spacing.
            FadFedLog.i(TAG,"[\"sync\",{\"dataset\":\"@profile\", \"op\": \"set\", \"data\": {\"name\": \""+name+"\",\"image\": null}}]");
            return setProfileMessage;
        } else {
            final String setProfileMessage = "[\"sync\",{\"dataset\":\"@profile\", " +
                    "\"op\": \"set\", " +
                    "\"data\": {\"name\": \""+name+"\",\"image\":\""+escapeJS(image)+"\"}}]";
            FadFedLog.i(TAG,setProfileMessage);
            return setProfileMessage;
        }
    }

    public static String deleteProfile(String udid){
        final String message = "[\"sync\",{\"dataset\":\"@contacts\", " +
                "\"op\": \"changes\", " +
                "\"data\": [{\"udid\":\""+udid+"\",\"removed\":true}]}]";
        FadFedLog.i(TAG,message);
        return message;
    }

    /**
     * The duration arrives in milliseconds and is sent in seconds as a float: 2500 becomes 2.5. A
     * duration below 1 leaves the "duration" key out of the frame entirely.
     */
    public static String sendMediaMessageTo(String message, String key, String timeStamp, String to, String type, long duration) {
        Log.e(TAG,"sendMediaMessageTo Duration> "+duration);
        float newDuration = duration;
        if(duration > 1) {
            newDuration = (float) (newDuration/1000.0);
        }
        // Both branches include "to" unconditionally, so a null recipient would be written as the
        // quoted text "null".
        if(duration< 1) {
            final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                           "    \"type\": \"" + type + "\"," +
                                           "    \"src\": \"" + escapeJS(message) + "\"," +
                                           "    \"content\": \"[" + type + "]\"}" +
                                           ", \"ts\": " + timeStamp + ",\"to\":\""+to+"\"}]";

            FadFedLog.i(TAG, sendMessage);
            return sendMessage;

        }else {
            final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                           "    \"type\": \"" + type + "\"," +
                                           "    \"src\": \"" + escapeJS(message) + "\"," +
                                           "    \"content\": \"[" +type + "]\",    \"duration\": "+newDuration+"}" +
                                           ", \"ts\": " + timeStamp + ",\"to\":\"" + to + "\"}]";
            FadFedLog.i(TAG, sendMessage);
            return sendMessage;
        }


    }
    /**
     * Produces one of three content shapes: duration below 1 gives no duration; otherwise a
     * watchLimit below 1 gives a duration only; otherwise both duration and watchLimit. Each shape
     * is logged and returned separately.
     */
    public static String sendMediaMessageWithThumbnailTo(String message, String key, String timeStamp, String to, String type, long duration,String thumbnail,int watchLimit) {
        // Escaped once here and reused in both the logged copy and the returned message.
        final String thumbnailOfImage = escapeJS(thumbnail);
        Log.e(TAG,"sendMediaMessageTo Duration> "+duration+" watchLimit : "+watchLimit);
        float newDuration =  duration;
        // Same millisecond-to-second conversion as in sendMediaMessageTo: 4000 becomes 4.0.
        if(duration > 1) {
            newDuration =  (float) (duration/1000.0);
        }
        // The log shows only the first 100 characters of the thumbnail; the returned message carries it whole
        if(duration< 1) {
            FadFedLog.i(TAG, "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                           "    \"type\": \"" + type + "\"," +
                                           "    \"thumbnail\": \"" + thumbnailOfImage.substring(0,100)+"...\"," +
                                           "    \"src\": \"" + escapeJS(message) + "\"," +
                                           "    \"content\": \"[" + type + "]\"}" +
                                           ", \"ts\": " + timeStamp + ",\"to\":\""+to+"\"}]");
            final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                           "    \"type\": \"" + type + "\"," +
                                           "    \"thumbnail\": \"" + thumbnailOfImage+"\"," +
                                           "    \"src\": \"" + escapeJS(message) + "\"," +
                                           "    \"content\": \"[" + type + "]\"}" +
                                           ", \"ts\": " + timeStamp + ",\"to\":\""+to+"\"}]";
            return sendMessage;

        }else {
            // A watchLimit of zero or less means no limit field is sent, only the duration.
            if(watchLimit <1){
                FadFedLog.i(TAG, "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                                                         "    \"type\": \"" + type + "\"," +
                                                                         "    \"thumbnail\": \"" + thumbnailOfImage.substring(0,100)+"...\"," +
                                                                         "    \"src\": \"" + escapeJS(message) + "\"," +
                                                                         "    \"content\": \"[" + type + "]\",    \"duration\": "+newDuration+"}" +
                                                                         ", \"ts\": " + timeStamp + ",\"to\":\""+to+"\"}]");
                final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                                                         "    \"type\": \"" + type + "\"," +
                                                                         "    \"thumbnail\": \"" + thumbnailOfImage+"\"," +
                                                                         "    \"src\": \"" + escapeJS(message) + "\"," +
                                                                         "    \"content\": \"[" + type + "]\",    \"duration\": "+newDuration+"}" +
                                                                         ", \"ts\": " + timeStamp + ",\"to\":\""+to+"\"}]";
                return sendMessage;

            }
            // Positive watchLimit: "watchLimit" is written as an unquoted number ahead of the
            // thumbnail.
            FadFedLog.i(TAG, "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                       "    \"type\": \"" + type + "\"," +
                                       "    \"watchLimit\": "+watchLimit +","
                                            + "    \"thumbnail\": \"" + thumbnailOfImage.substring(0, 100)+"...\"," +
                                           "    \"src\": \"" + escapeJS(message) + "\"," +
                                           "    \"content\": \"[" +type + "]\",    \"duration\": "+newDuration+"}" +
                                           ", \"ts\": " + timeStamp + ",\"to\":\"" + to + "\"}]");
            final String sendMessage = "[\"send\", {\"id\": \"" + key + "\", \"content\": {" +
                                       "    \"type\": \"" + type + "\"," +
                                       "    \"watchLimit\": "+watchLimit +","
                                            + "    \"thumbnail\": \"" + thumbnailOfImage+"\"," +
                                           "    \"src\": \"" + escapeJS(message) + "\"," +
                                           "    \"content\": \"[" +type + "]\",    \"duration\": "+newDuration+"}" +
                                           ", \"ts\": " + timeStamp + ",\"to\":\"" + to + "\"}]";
            return sendMessage;
        }


    }


    /**
     * Notifies the peer that a screenshot was taken, as an "x/screengrab" message. It gets a fresh
     * random UUID as its id and the current NTP time as "ts", and carries a fixed Arabic notice as
     * its text.
     */
    public static String screenGrabMessage(String to) {
        final String screengrab = "[\"send\", {\"id\": \"" + UUID.randomUUID() + "\", \"content\": {" +
                "    \"type\": \"x/screengrab\"," +
                "    \"content\": \"\u062a\u0645 \u0623\u062e\u0630 \u0644\u0642\u0637\u0629 \u0645\u0646 \u0627\u0644\u0634\u0627\u0634\u0629\"}" +
                ", \"ts\": " + NTPServerClient.get().getCurrentTime() + ",\"to\":\""+to+"\"}]";
        FadFedLog.i(TAG,screengrab);
    return screengrab;
    }

    /**
     * Asks for an earlier message to be replaced with null content, which is how a delete is sent.
     * "ref" and "by" come from the event's chat message, while the recipient and chat id are read
     * from the current ConnectionStateManager state, so the frame targets whichever chat is active
     * when it is built.
     */
    public static String deleteMessage(DeleteMessageEvent deleteMessageEvent) {
        final String  message = "[\"send\", {\"disposition\":\"replace\",\"id\": \"" + UUID.randomUUID() + "\", \"content\": null, \"ts\": " + NTPServerClient.get().getCurrentTime() + ",\"to\":\""+ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid()+"\"," +
                "\"ref\":\""+deleteMessageEvent.chatMessage.getRefId()+"\",\"by\":\""+deleteMessageEvent.chatMessage.getBy()+"\"," +
                "\"chatId\":\""+ConnectionStateManager.getInstance().getFadFedState().getChatId()+"\"}]";
        FadFedLog.i(TAG,message);
        return message;
    }

    public static String genderSelect(Gender gender) {
        final String message = "[\"sync\",{\"dataset\":\"@profile\",\"op\":\"set\",\"data\":{\"gender\":\""+gender.name()+"\"}}]";
        Log.i(TAG,message);
        return message;
    }
    /**
     * offerAnswer is embedded unquoted as the "data" value, so it must already be a JSON value
     * such as a serialized session description.
     */
    public static String sendOfferAnswer(String to,String offerAnswer,boolean shouldAcceptCall) {
        final String message = "[\"sdp\",{\"to\":\""+to+"\",\"data\":"+offerAnswer+"}]";
        Log.i(TAG,message);
        return message;
    }


    /**
     * The candidate is embedded unquoted as "data", so it must already be JSON text.
     */
    public static String shareICE(String to,  String candidate) {
        final String message = "[\"ice\",{\"to\":\""+to+"\",\"data\":"+candidate+"}]";
        Log.i(TAG,message);
        return message;
    }

    /**
     * Call request to one recipient, with no other fields.
     */
    public static String call(String to) {
        final String message = "[\"call\",{\"to\":\""+to+"\"}]";
        Log.i(TAG,message);
        return message;
    }
    /**
     * Ends a call with the peer; the reason is written as the enum name.
     */
    public static String hangup(String to,CallDropReason callDropReason) {
        final String message = "[\"hangup\",{\"to\":\""+to+"\",\"reason\":\""+callDropReason+"\"}]";
        Log.i(TAG,message);
        return message;
    }

    /**
     * Sends the "~reset" event with no payload and, unlike most builders here, logs nothing.
     */
    public static String resetEverything() {
        final String message = "[\"~reset\"]";
        return message;
    }
    /**
     * Sends the plain "reset" event with no payload and logs nothing; it differs from
     * resetEverything only in the event name.
     */
    public static String resetUser() {
        final String message = "[\"reset\"]";
        return message;
    }
}
