/*
 * Defines the chat message record that Realm stores and that the chat list shows as one row.
 * Messages are made through the nested Builder, whose build() passes itself to a private
 * constructor that copies each value through the public setters. Most private fields are stored
 * columns keyed by refId. chatId and the two public UI flags are marked @Ignore and live only in
 * memory. getItemViewType() turns the stored type, together with the video, image and audio flags,
 * into the number the list uses to pick a view holder.
 */
package sa.briletor.fadfedapp.chat.domain.model;

import androidx.annotation.NonNull;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import sa.briletor.fadfedapp.chat.viewholder.RowType;

public class ChatMessage extends RealmObject implements RowType {
    /**
     * Message type constants (0–2 and 7–16) and status constants (3–6) share one number range
     * without overlap, and the type values drive getItemViewType() below.
     */
    @Ignore
    public static final int TYPE_MY_MESSAGE = 0;
    @Ignore
    public static final int TYPE_OTHER_MESSAGE = 1;
    @Ignore
    public static final int TYPE_ACTION = 2;
    @Ignore
    public static final int STATUS_PENDING = 3;
    @Ignore
    public static final int STATUS_SENT = 4;
    @Ignore
    public static final int STATUS_RECEIVED = 5;
    @Ignore
    public static final int STATUS_ERROR = 6;

    @Ignore
    public static final int TYPE_ADD_REQUEST_SENT = 7;
    @Ignore
    public static final int TYPE_ADD_REQUEST_RECEIVED = 8;
    @Ignore
    public static final int TYPE_ADDED = 9;
    @Ignore
    public static final int TYPE_MY_AUDIO = 10;
    @Ignore
    public static final int TYPE_OTHER_AUDIO = 11;
    @Ignore
    public static final int TYPE_SCREEN_GRAB = 12;
    @Ignore
    public static final int TYPE_MY_VOICE_CALL = 13;
    @Ignore
    public static final int TYPE_ENABLE_CALL = 14;
    @Ignore
    public static final int TYPE_OTHER_VOICE_CALL = 15;
    @Ignore
    public static final int TYPE_VOICE_CALL_INCOMING = 16;

    @Ignore
    public boolean isAudioPlaying;
    @Ignore
    public boolean isImageLoaded;

    /**
     * Reads only the in-memory flag, so after a reload from Realm it reflects only what
     * setImageLoaded has set on that object.
     */
    public boolean isImageLoaded() {
        return isImageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        isImageLoaded = imageLoaded;
    }

    /**
     * Realm requires a public no-argument constructor on RealmObject subclasses to create
     * instances itself, while application code goes through Builder.
     */
    public ChatMessage() {
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Fluent builder in which each method stores one value and returns this so calls can be
     * chained. Any value left unset keeps its Java default (null, 0 or false), so a message built
     * without type() gets type 0, TYPE_MY_MESSAGE.
     */
    public static final class Builder {
        /**
         * Mirrors the stored fields plus chatId and the two UI flags, and the private constructor
         * copies each one across.
         */
        private String chatId;
        private int type;
        private int status;
        private String message;
        private String refId;
        private String by;
        private String to;
        private long timestamp;
        private String sessionId;
        private String serverId;
        private boolean isDeleted;
        private boolean isCopied;
        private boolean isGif;
        private boolean isImage;
        private boolean isAudio;
        private boolean isVideo;
        private int destructVideoCounter;
        private boolean isLoading;
        private boolean isSeen;
        private String localUrl;
        private String remoteUrl;
        private String googleStorageLink;
        private long duration;
        private long playedTime;
        private String thumbnail;
        private boolean isAudioPlaying;
        private boolean isImageLoaded;

        public Builder() {
        }


        public Builder chatId(String val) {
            chatId = val;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }

        public Builder status(int val) {
            status = val;
            return this;
        }

        public Builder refId(String val) {
            refId = val;
            return this;
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        public Builder by(String val) {
            by = val;
            return this;
        }

        public Builder to(String val) {
            to = val;
            return this;
        }

        public Builder timestamp(long val) {
            timestamp = val;
            return this;
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public Builder serverId(String val) {
            serverId = val;
            return this;
        }

        public Builder isDeleted(boolean val) {
            isDeleted = val;
            return this;
        }

        public Builder isCopied(boolean val) {
            isCopied = val;
            return this;
        }

        public Builder isGif(boolean val) {
            isGif = val;
            return this;
        }

        public Builder isImage(boolean val) {
            isImage = val;
            return this;
        }

        public Builder isAudio(boolean val) {
            isAudio = val;
            return this;
        }

        public Builder isVideo(boolean val) {
            isVideo = val;
            return this;
        }

        public Builder destructVideoCounter(int val) {
            destructVideoCounter = val;
            return this;
        }

        public Builder isLoading(boolean val) {
            isLoading = val;
            return this;
        }

        public Builder isSeen(boolean val) {
            isSeen = val;
            return this;
        }

        public Builder localUrl(String val) {
            localUrl = val;
            return this;
        }

        public Builder remoteUrl(String val) {
            remoteUrl = val;
            return this;
        }

        public Builder googleStorageLink(String val) {
            googleStorageLink = val;
            return this;
        }

        public Builder duration(long val) {
            duration = val;
            return this;
        }

        public Builder playedTime(long val) {
            playedTime = val;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder isAudioPlaying(boolean isAudioPlaying) {
            this.isAudioPlaying = isAudioPlaying;
            return this;
        }

        public Builder isImageLoaded(boolean isImageLoaded) {
            this.isImageLoaded = isImageLoaded;
            return this;
        }

        /**
         * Each call makes a new, unmanaged ChatMessage from the builder's current values, and it
         * is not stored until it is copied into a Realm.
         */
        public ChatMessage build() {
            return new ChatMessage(this);
        }
    }


    /**
     * Stored values go through the setters in the same order as the builder fields.
     */
    private ChatMessage(Builder builder) {
        setChatId(builder.chatId);
        setType(builder.type);
        setStatus(builder.status);
        setRefId(builder.refId);
        setMessage(builder.message);
        setBy(builder.by);
        setTo(builder.to);
        setTimestamp(builder.timestamp);
        setSessionId(builder.sessionId);
        setServerId(builder.serverId);
        setDeleted(builder.isDeleted);
        setCopied(builder.isCopied);
        setGif(builder.isGif);
        setImage(builder.isImage);
        setAudio(builder.isAudio);
        setVideo(builder.isVideo);
        setDestructVideoCounter(builder.destructVideoCounter);
        setLoading(builder.isLoading);
        setSeen(builder.isSeen);
        setLocalUrl(builder.localUrl);
        setRemoteUrl(builder.remoteUrl);
        setGoogleStorageLink(builder.googleStorageLink);
        setDuration(builder.duration);
        setPlayedTime(builder.playedTime);
        setThumbnail(builder.thumbnail);
        // isAudioPlaying has no setter, so both UI flags are written straight to their fields.
        isAudioPlaying = builder.isAudioPlaying;
        isImageLoaded = builder.isImageLoaded;

    }


    @Ignore
    private String chatId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(@NonNull String chatId) {
        this.chatId = chatId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String messageText) {
        this.message = messageText;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isCopied() {
        return isCopied;
    }

    public void setCopied(boolean copied) {
        isCopied = copied;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    /**
     * refId is the Realm primary key, so two messages with the same refId address the same stored
     * row.
     */
    @PrimaryKey
    private String refId;
    private String message;

    private String by;//who send message
    private long timestamp;
    private String sessionId;
    private String serverId;
    private boolean isDeleted;
    private boolean isCopied;
    private boolean isGif;
    private boolean isImage;
    private boolean isAudio;
    private boolean isVideo;
    private int destructVideoCounter;
    private boolean isLoading;
    private boolean isSeen;
    private String localUrl;
    private String remoteUrl;
    private String googleStorageLink;
    private long duration;
    private long playedTime;
    private String to;
    private String thumbnail;

    // Maps the message type to the chat list's view holder type
    @Override
    public int getItemViewType() {
        // For example, a TYPE_MY_MESSAGE with isImage true and isVideo false returns 2, and a
        // TYPE_OTHER_MESSAGE with only isAudio set returns 7. Several returns use constants such
        // as TYPE_ADD_REQUEST_SENT only for their number (7), not for their meaning as a message
        // type.
        switch (getType()) {

            case TYPE_MY_MESSAGE:
                // The checks run video, then image, then audio, so a message flagged as both video
                // and image gets the video number 4.
                if (isVideo()) return 4;
                if (isImage()) return 2;
                if (isAudio()) return 6;
                return TYPE_MY_MESSAGE;

            case TYPE_OTHER_MESSAGE:
                if (isVideo()) return 5;
                if (isImage()) return 3;
                // Returns 7, the same value a TYPE_OTHER_AUDIO message gets below, so both forms
                // of incoming audio share one view holder type.
                if (isAudio()) return TYPE_ADD_REQUEST_SENT;
                return TYPE_OTHER_MESSAGE;

            // Fixed-kind types map one to one and ignore the media flags: 8→13, 2→11, 7→14, 9→12,
            // 10→6, 11→7, 12→10.
            case TYPE_ADD_REQUEST_RECEIVED:
                return 13;
            case TYPE_ACTION:
                return 11;
            case TYPE_ADD_REQUEST_SENT:
                return TYPE_ENABLE_CALL;
            case TYPE_ADDED:
                return TYPE_SCREEN_GRAB;
            // Returns 6, matching an audio TYPE_MY_MESSAGE above.
            case TYPE_MY_AUDIO:
                return 6;
            case TYPE_OTHER_AUDIO:
                return TYPE_ADD_REQUEST_SENT;
            case TYPE_SCREEN_GRAB:
                return 10;
        }

        // Any type not listed, including 13 to 16 and unknown values, falls through to 15.
        return 15;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getGoogleStorageLink() {
        return googleStorageLink;
    }

    public void setGoogleStorageLink(String googleStorageLink) {
        this.googleStorageLink = googleStorageLink;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public int getDestructVideoCounter() {
        return destructVideoCounter;
    }

    public void setDestructVideoCounter(int destructVideoCounter) {
        this.destructVideoCounter = destructVideoCounter;
    }

    ///////////// I TYPE BY CHAT => 0, OTHER => 1

    private int type;
    /**
     * Set by Builder.status(). If that is never called it stays 0, which matches none of the
     * STATUS_ constants (3–6).
     */
    private int status;

}
