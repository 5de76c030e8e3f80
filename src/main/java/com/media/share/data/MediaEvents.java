/*
 * Plain event objects that carry a message's download state: a start marker, a request with link,
 * chat and video flag, and a finish notice with the local location.
 */
package com.media.share.data;

public class MediaEvents {
    public static class DownloadStarted {
        public String messageId;
        public DownloadStarted( String messageId) {
            this.messageId = messageId;
        }
    }
    public static class MediaDownloadEvent {
        public String messageId, downloadLink, chatId;
        public boolean isVideo;

        public MediaDownloadEvent(String messageId, String downloadLink, String chatId, boolean isVideo) {
            this.messageId = messageId;
            this.downloadLink = downloadLink;
            this.chatId = chatId;
            this.isVideo = isVideo;
        }
    }
    public static class DownloadFinishedEvent {
        public String messageRefId, localUrl;
        /**
         * The messageId argument is stored in messageRefId, not in a field named messageId as in
         * the other two events.
         */
        public DownloadFinishedEvent(String messageId, String localUrl) {
            this.messageRefId = messageId;
            this.localUrl = localUrl;
        }
    }
}
