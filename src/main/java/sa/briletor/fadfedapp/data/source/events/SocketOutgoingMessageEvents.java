/*
 * Collects the requests that go out over the socket, each as its own nested class: plain text and
 * media sends, match requests, and contact, typing and deletion actions. The larger payloads,
 * SendMessage, FindNewMatch and SendMediaMessage, have private constructors and are made only
 * through their Builders, which copy the current builder values at build(). The rest take their
 * values directly or carry none. All fields are public and stay mutable after construction.
 */
package sa.briletor.fadfedapp.data.source.events;

public class SocketOutgoingMessageEvents {

    /**
     * to is left null when the builder's to(...) is not called; nothing here checks that a
     * recipient was given.
     */
    public static class SendMessage {


        public String message;
        /**
         * isGif defaults to false, so a plain text send needs no call to isGif(...).
         */
        public boolean isGif;
        public String to;


        private SendMessage(Builder builder) {
            message = builder.message;
            isGif = builder.isGif;
            to = builder.to;
        }

        public static final class Builder {
            private String message;
            private boolean isGif;
            private String to;

            public Builder() {
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Builder isGif(boolean isGif) {
                this.isGif = isGif;
                return this;
            }

            public Builder to(String to) {
                this.to = to;
                return this;
            }

            public SendMessage build() {
                return new SendMessage(this);
            }
        }
    }

    /**
     * No fields; the class itself is the whole request.
     */
    public static class LeaveMatching {
    }

    public static class DeleteUser {

        /**
         * udid keeps the string given to the constructor, null included.
         */
        public String udid;

        public DeleteUser(String udid) {
            this.udid = udid;
        }

    }

    /**
     * Like LeaveMatching, this carries no data.
     */
    public static class AddContact {
    }

    /**
     * Also empty; no chat id or sender is attached.
     */
    public static class UserTyping {
    }

    /**
     * match_algo keeps the string given to the constructor as is.
     */
    public static class SetupAlgo {
        public String match_algo;

        public SetupAlgo(String match_algo) {
            this.match_algo = match_algo;
        }

    }

    /**
     * isReported defaults to false and reportReason to null, so an unreported request needs no
     * report setters. Nothing here ties reportReason to isReported, so a reason can be set while
     * isReported stays false.
     */
    public static class FindNewMatch {

        public boolean isReported;
        public String reportReason;
        public String findRequestSender;


        private FindNewMatch(Builder builder) {
            isReported = builder.isReported;
            reportReason = builder.reportReason;
            findRequestSender = builder.findRequestSender;
        }


        /**
         * Setters chain and may be called in any order; the last value set for a field wins.
         */
        public static final class Builder {
            private boolean isReported;
            private String reportReason;
            private String findRequestSender;

            public Builder() {
            }

            public Builder isReported(boolean isReported) {
                this.isReported = isReported;
                return this;
            }

            public Builder reportReason(String reportReason) {
                this.reportReason = reportReason;
                return this;
            }

            public Builder findRequestSender(String findRequestSender) {
                this.findRequestSender = findRequestSender;
                return this;
            }

            public FindNewMatch build() {
                return new FindNewMatch(this);
            }
        }
    }

    /**
     * isImage, isAudio, isVideo and isGif are separate flags, so the builder accepts any mix of
     * them, including none.
     */
    public static class SendMediaMessage {
        public String message;
        public boolean isGif;
        public String to;
        public boolean isImage;
        public boolean isAudio;
        public boolean isVideo;
        /**
         * localUrl and remoteUrl are independent strings; either or both may be null if the
         * builder never set them.
         */
        public String localUrl;
        public String remoteUrl;
        /**
         * recordTime is a long and destructVideoCounter an int; both read 0 when not set.
         */
        public long recordTime;
        public int destructVideoCounter;
        public String thumbnail;

        private SendMediaMessage(Builder builder) {
            message = builder.message;
            isGif = builder.isGif;
            to = builder.to;
            isImage = builder.isImage;
            isAudio = builder.isAudio;
            isVideo = builder.isVideo;
            localUrl = builder.localUrl;
            remoteUrl = builder.remoteUrl;
            recordTime = builder.recordTime;
            destructVideoCounter = builder.destructVideoCounter;
            thumbnail = builder.thumbnail;
        }

        /**
         * Each setter returns this builder. A media send chains as in new
         * Builder().to(u).isImage(true).localUrl(p).build(), which leaves message, remoteUrl and
         * thumbnail null and recordTime 0.
         */
        public static final class Builder {
            private String message;
            private boolean isGif;
            private String to;
            private boolean isImage;
            private boolean isAudio;
            private boolean isVideo;
            private String localUrl;
            private String remoteUrl;
            private long recordTime;
            private int destructVideoCounter;
            private String thumbnail;

            public Builder() {
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Builder isGif(boolean isGif) {
                this.isGif = isGif;
                return this;
            }

            public Builder to(String to) {
                this.to = to;
                return this;
            }

            public Builder isImage(boolean isImage) {
                this.isImage = isImage;
                return this;
            }

            public Builder isAudio(boolean isAudio) {
                this.isAudio = isAudio;
                return this;
            }

            public Builder isVideo(boolean isVideo) {
                this.isVideo = isVideo;
                return this;
            }

            public Builder localUrl(String localUrl) {
                this.localUrl = localUrl;
                return this;
            }

            public Builder remoteUrl(String remoteUrl) {
                this.remoteUrl = remoteUrl;
                return this;
            }

            public Builder recordTime(long recordTime) {
                this.recordTime = recordTime;
                return this;
            }

            public Builder destructVideoCounter(int destructVideoCounter) {
                this.destructVideoCounter = destructVideoCounter;
                return this;
            }

            public Builder thumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
                return this;
            }

            public SendMediaMessage build() {
                return new SendMediaMessage(this);
            }
        }
    }
}
