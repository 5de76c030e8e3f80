/*
 * Wraps the udid tied to a screen grab in a nested event class.
 */
package sa.briletor.fadfedapp.data.source.events;

public class SecretImageEvent {
    public static class ScreenGrabEvent{
        public String udid;

        public ScreenGrabEvent(String udid) {
            this.udid = udid;
        }


    }
}
