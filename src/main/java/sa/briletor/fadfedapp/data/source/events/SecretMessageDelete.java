/*
 * Carries one imageLink string, stored exactly as passed.
 */
package sa.briletor.fadfedapp.data.source.events;

public class SecretMessageDelete {

    public String imageLink;

    public SecretMessageDelete(String imageLink) {
        this.imageLink = imageLink;
    }

}
