/*
 * Holds an outgoing chat message waiting to be sent again, as in the list that reSendMessage
 * takes. It keeps the text, reference id, recipient and media details such as local and remote
 * URLs, type flags and duration. Apart from the video flag, every field is fixed by the
 * constructor.
 */
package sa.briletor.fadfedapp.data.source.model;

public class PendingMessage {

    private String message;
    private String refid;
    private String localUrl;
    private String remoteUrl;
    private boolean isGif;
    private boolean isAudio;
    private boolean isImage;
    private boolean isVideo;
    private String to;
    private long duration;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getDuration() {
        return duration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * The argument order matters here: isVideo comes before localUrl and remoteUrl.
     */
    public PendingMessage(String message, String refid, boolean isGif, boolean isAudio, boolean isImage, boolean isVideo, String localUrl, String remoteUrl, String to, long duration) {
        this.message = message;
        this.refid = refid;
        this.isGif = isGif;
        this.isAudio = isAudio;
        this.isImage = isImage;
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.isVideo = isVideo;
        this.to = to;
        this.duration = duration;
    }

    /**
     * Text or GIF form: the URLs stay null, the audio, image and video flags stay false and
     * duration stays 0.
     */
    public PendingMessage(String message, String refid, boolean isGif, String to) {
        this.message = message;
        this.refid = refid;
        this.isGif = isGif;
        this.to = to;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isImage() {
        return isImage;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getTo() {
        return to;
    }

    public boolean isGif() {
        return isGif;
    }

    public String getMessage() {
        return message;
    }

    public String getRefid() {
        return refid;
    }
}
