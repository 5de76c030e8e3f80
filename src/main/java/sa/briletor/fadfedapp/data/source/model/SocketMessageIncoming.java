/*
 * Turns JSON strings received over the chat socket into typed Gson models, with one static parser
 * per event kind. The kinds are session, status, match, call signalling with SDP and ICE, hangup,
 * message, acknowledgement, leave, sync, word list, data request and typing. Most parsers use a
 * plain Gson. getMessageData and getSyncData register a custom deserializer, because a message's
 * "content" and a sync's inner "data" arrive in more than one JSON shape. Each deserializer lets a
 * plain Gson fill the annotated fields first, then inspects the raw element to fill the extra
 * fields, using isJSONValid to tell object or array items from plain values.
 */
package sa.briletor.fadfedapp.data.source.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessageIncoming {

    private String TAG = SocketMessageIncoming.class.getSimpleName();

    /**
     * Each parser makes a new Gson per call. Malformed JSON makes Gson throw JsonSyntaxException,
     * and a null string yields null.
     */
    public static SessionData getSessionData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, SessionData.class);
    }

    public static StatusData getStatusData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, StatusData.class);
    }

    public static Matched getMatched(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Matched.class);
    }

    public static Call getCall(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Call.class);
    }

    public static ICE getICE(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ICE.class);
    }

    public static SDP getSDP(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, SDP.class);
    }

    public static Hangup getHangup(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Hangup.class);
    }

    /**
     * Registers MessageDeserializer so the mixed-shape "content" field is resolved into message or
     * contentObject.
     */
    public static MessageData getMessageData(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(SocketMessageIncoming.MessageData.class, new MessageDeserializer())
                .create();
        return gson.fromJson(jsonString, SocketMessageIncoming.MessageData.class);
    }

    public static AcknowledgeData getAckData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, AcknowledgeData.class);
    }

    public static LeaveMessage getLeaveMessage(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, LeaveMessage.class);
    }

    /**
     * Registers SyncDeserializer so the inner "data" is routed to innerData or contacts according
     * to its shape.
     */
    public static SyncData getSyncData(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(SyncData.class, new SyncDeserializer())
                .create();
        return gson.fromJson(jsonString, SyncData.class);
    }


    public static BadWord getBadWordSync(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, BadWord.class);
    }

    public static DataRequest getDataReqData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, DataRequest.class);
    }

    public static TypingData getTypingData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, TypingData.class);
    }

    public class StatusData {
        @SerializedName("matchGroup")
        public int matchGroup;
        @SerializedName("algos")
        public List<String> algos;
        @SerializedName("blockEnd")
        public long blockEnd;
    }

    public static class SessionData {
        @SerializedName("sessionId")
        public String sessionId;
        @SerializedName("serverId")
        public String serverId;
        @SerializedName("state")
        public String state;
    }

    /**
     * Announces a match with the matched udid, the chat id and whether that user is premium.
     */
    public static class Matched {
        @SerializedName("udid")
        public String udid;
        @SerializedName("chatId")
        public String chatId;
        @SerializedName("premium")
        public boolean premium;
    }

    public static class Call {
        @SerializedName("by")
        public String by;
    }

    /**
     * A session description sent by the peer named in by; type and sdp follow the WebRTC session
     * description fields.
     */
    public static class SDP {
        @SerializedName("by")
        public String by;
        @SerializedName("data")
        public SDPObject data;
    }

    public static class SDPObject {
        @SerializedName("type")
        public String type;
        @SerializedName("sdp")
        public String sdp;
    }

    public static class ICE {
        @SerializedName("by")
        public String by;
        @SerializedName("data")
        public ICEObject data;
    }

    /**
     * Mirrors the fields of a WebRTC ICE candidate: the candidate line, its media line index and
     * its media id.
     */
    public static class ICEObject {
        @SerializedName("candidate")
        public String candidate;
        @SerializedName("sdpMLineIndex")
        public int sdpMLineIndex;
        @SerializedName("sdpMid")
        public String sdpMid;
        @SerializedName("type")
        public String type;
    }

    public static class Hangup {
        @SerializedName("by")
        public String by;
        @SerializedName("reason")
        public String reason;
    }

    public static class MessageData {
        @SerializedName("by")
        public String by;
        @SerializedName("ref")
        public String ref;
        @SerializedName("id")
        public String id;
        /**
         * Kept as a string and exposed only as a number through getTs.
         */
        @SerializedName("ts")
        private String ts;
        @SerializedName("chatId")
        public String chatId;
        @SerializedName("disposition")
        public String disposition;

        // Set when "content" is a JSON object
        private ContentObject contentObject;
        /**
         * Has no annotation, so plain Gson would only fill it from a JSON key named message.
         * MessageDeserializer sets it from the text or array forms of content.
         */
        private String message;
        private List<Content> contentValue;

        /**
         * Parses ts as a long. A null, empty or non-numeric value such as "abc" is swallowed and
         * gives 0, while "12345" gives 12345.
         */
        public long getTs() {
            long tt = 0;
            try {
                tt = Long.parseLong(ts);
            } catch (Exception e) {

            }
            return tt;

        }

        public ContentObject getContentObject() {
            return contentObject;
        }

        public List<Content> getContentValue() {
            return contentValue;
        }

        public void setContentObject(ContentObject o) {
            contentObject = o;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setContent(List<Content> content) {
            contentValue = content;
        }
    }

    public static class MessageDeserializer implements JsonDeserializer<MessageData> {

        @Override
        public MessageData deserialize(JsonElement rawData, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

            // A plain Gson is used here rather than the context, which would call this
            // deserializer again and recurse. It fills every annotated field before content is
            // examined.
            Gson gson = new Gson();
            MessageData mMsgObject = gson.fromJson(rawData, MessageData.class);
            JsonObject jsonObject = rawData.getAsJsonObject();

            // With no content key, or a null content, the message is returned as plain Gson built
            // it.
            if (jsonObject.has("content")) {
                JsonElement contentElmnt = jsonObject.get("content");
                if (contentElmnt != null
                        && !contentElmnt.isJsonNull() &&
                        !TextUtils.isEmpty(contentElmnt.toString()))
                    try {

                        // array object
                        JSONArray jsonArray = new JSONArray(contentElmnt.toString());

                        // Array form: each item is appended in order, so for ["hi ",
                        // {"substitute":"***"}] the message becomes "hi ***".
                        String str = "";
                        Content mCont;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // isJSONValid is true only for objects and arrays. Strings and numbers
                            // are appended as their plain text, while a structured item
                            // contributes only its substitute, never its content.
                            if (isJSONValid(jsonArray.get(i).toString())) {
                                mCont = gson.fromJson(jsonArray.get(i).toString(), Content.class);
                                str += mCont.substitute;
                            } else {
                                str += jsonArray.get(i).toString();
                            }
                        }

                        mMsgObject.setMessage(str);

                    } catch (Exception e1) {

                        // Reached when content is not an array or when an item failed to parse. An
                        // object becomes contentObject and leaves message null.
                        try {
                            new JSONObject(contentElmnt.toString());
                            mMsgObject.setContentObject(gson.fromJson(contentElmnt.toString(), ContentObject.class));

                        } catch (Exception e2) {
                            // A plain string such as "hello" fails both JSON probes, because its
                            // text keeps the quotes, and getAsString stores it unquoted as hello.
                            mMsgObject.setMessage(contentElmnt.getAsString());
                        }

                    }
            }

            return mMsgObject;
        }
    }

    /**
     * Structured content such as media; the JSON key "duration" is read into messageDuration as a
     * float.
     */
    public static class ContentObject {
        @SerializedName("type")
        public String type;
        @SerializedName("dims")
        public int[] dims;
        @SerializedName("image")
        public String image;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("name")
        public String name;
        @SerializedName("content")
        public String content;
        @SerializedName("src")
        public String src;
        @SerializedName("duration")
        public float messageDuration;
        @SerializedName("watchLimit")
        public int watchLimit;
    }

    /**
     * One item of array content; the deserializer uses only its substitute.
     */
    public static class Content {
        @SerializedName("content")
        public String content;
        @SerializedName("substitute")
        public String substitute;
        @SerializedName("violationClass")
        public String violationClass;
    }

    public static class AcknowledgeData {
        @SerializedName("by")
        public String by;
        @SerializedName("status")
        public String status;
        @SerializedName("id")
        public String id;
        @SerializedName("ref")
        public String ref;
        /**
         * The JSON key "ref-ts" is not a valid Java name, so it is mapped to ts here.
         */
        @SerializedName("ref-ts")
        public long ts;
    }

    public static class LeaveMessage {
        @SerializedName("chatId")
        public String chatId;
    }

    /**
     * Built by SyncDeserializer. Plain Gson alone would leave innerData and contacts empty unless
     * the JSON used those exact key names.
     */
    public static class SyncData {

        @SerializedName("data")
        public Data data;

        public static class Data {

            @SerializedName("dataset")
            public String dataset;
            @SerializedName("version")
            public long version;
            // Filled from the inner "data", which can be a JSON object or a JSON array
            public InnerData innerData;
            /**
             * When the inner data is an array, this is filled with one Contact per object or array
             * item. Otherwise it stays as plain Gson left it.
             */
            public List<Contact> contacts;

        }

        public static class InnerData {
            @SerializedName("classes")
            public List<Classes> classes;
            @SerializedName("updatedAt")
            public String updatedAt;
        }

        public static class Classes {
            @SerializedName("name")
            public String name;
            @SerializedName("label")
            public String label;
        }

        public static class Contact {
            @SerializedName("udid")
            public String udid;
            @SerializedName("removed")
            public boolean removed;
            @SerializedName("name")
            public String name;
            @SerializedName("image")
            public String image;
        }

    }

    public static class SyncDeserializer implements JsonDeserializer<SyncData> {

        @Override
        public SyncData deserialize(JsonElement rawData, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

            Gson gson = new Gson();
            // As in MessageDeserializer, a plain Gson fills dataset and version without recursing
            // into this deserializer.
            SyncData mSyncObject = gson.fromJson(rawData, SyncData.class);
            JsonObject jsonObject = rawData.getAsJsonObject();

            if (jsonObject.has("data")) {
                // Requires the outer data to be a JSON object, otherwise getAsJsonObject throws. A
                // missing inner data yields null, and the result is returned unchanged.
                JsonElement contentElmnt = jsonObject.get("data").getAsJsonObject().get("data");
                if (contentElmnt != null
                        && !contentElmnt.isJsonNull() &&
                        !TextUtils.isEmpty(contentElmnt.toString()))
                    try {

                        // Used only as a probe: if the text parses as an object it becomes
                        // innerData, otherwise the JSONException moves on to the array form.
                        new JSONObject(contentElmnt.toString());

                        mSyncObject.data.innerData = new Gson().fromJson(contentElmnt.toString(), SyncData.InnerData.class);

                    } catch (JSONException e) {

                        try {
                            JSONArray jsonArray = new JSONArray(contentElmnt.toString());

                            // Items that are not objects or arrays are skipped; for
                            // [{"udid":"a","removed":true}, 5] the list holds one contact.
                            mSyncObject.data.contacts = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (isJSONValid(jsonArray.get(i).toString())) {
                                    SyncData.Contact contact = new Gson().fromJson(jsonArray.get(i).toString(), SyncData.Contact.class);
                                    mSyncObject.data.contacts.add(contact);
                                }
                            }

                        } catch (JSONException je) {
                            // Data that is neither an object nor an array only prints a stack
                            // trace, and this step leaves innerData and contacts unset.
                            je.printStackTrace();
                        }
                    }
            }

            return mSyncObject;
        }
    }

    /**
     * Returns true when the text parses as a JSON object or array: "{}" and "[1]" give true, while
     * "abc" gives false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // a valid JSONArray counts as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * Describes a signed URL request: the HTTP method, content type and expiry, plus the signed
     * and public URLs. The header key x-goog-acl is mapped to googAcl.
     */
    public static class DataRequest {
        @SerializedName("method")
        public String method;
        @SerializedName("api")
        public String api;
        @SerializedName("action")
        public String action;
        @SerializedName("name")
        public String name;
        @SerializedName("contentType")
        public String contentType;
        @SerializedName("expires")
        public long expires;
        @SerializedName("extensionHeaders")
        public ExtHeader extensionHeaders;
        @SerializedName("signedUrl")
        public String signedUrl;
        @SerializedName("publicUrl")
        public String publicUrl;

        public static class ExtHeader {
            @SerializedName("x-goog-acl")
            public String googAcl;
        }
    }

    public static class TypingData {
        @SerializedName("by")
        public String by;
        @SerializedName("chatId")
        public String chatId;
    }
}
