/*
 * Event object whose only payload is the image link it was created with.
 */
package sa.briletor.fadfedapp.service.events;

public class SecretDestroyEvent {

    public String imageLink;

    public SecretDestroyEvent(String imageLink) {
        this.imageLink = imageLink;
    }
}
