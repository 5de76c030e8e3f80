/* Stand-in for org.webrtc.EglBase of the WebRTC Android library (stream-webrtc-android, whose
 * native code can't load here). A voice call renders no video, so the context holds nothing. */
package org.webrtc;

public interface EglBase {
    static EglBase create() {
        return new EglBase() {
        };
    }
}
