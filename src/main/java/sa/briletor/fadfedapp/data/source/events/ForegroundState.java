/*
 * Records which of four screens are in the foreground, built through a Builder because the private
 * constructor accepts only a Builder. Every flag the builder never sets is false. A state built
 * with only chatActivityForeground(true) therefore reports home, settings and user profile as not
 * in the foreground. Nothing stops several flags from being true at once.
 */
package sa.briletor.fadfedapp.data.source.events;

public class ForegroundState {
    public boolean chatActivityForeground;
    public boolean homeActivityForeground;
    public boolean settingsActivityForeground;
    public boolean userProfileForeground;


    /**
     * Copies the builder's flags at build time, so later builder changes do not reach this object.
     */
    private ForegroundState(Builder builder) {
        chatActivityForeground = builder.chatActivityForeground;
        homeActivityForeground = builder.homeActivityForeground;
        settingsActivityForeground = builder.settingsActivityForeground;
        userProfileForeground = builder.userProfileForeground;
    }


    /**
     * Setters return the builder itself, so flags chain and any left out stay false.
     */
    public static final class Builder {
        private boolean chatActivityForeground;
        private boolean homeActivityForeground;
        private boolean settingsActivityForeground;
        private boolean userProfileForeground;

        public Builder() {
        }

        public Builder chatActivityForeground(boolean chatActivityForeground) {
            this.chatActivityForeground = chatActivityForeground;
            return this;
        }

        public Builder homeActivityForeground(boolean homeActivityForeground) {
            this.homeActivityForeground = homeActivityForeground;
            return this;
        }

        public Builder settingsActivityForeground(boolean settingsActivityForeground) {
            this.settingsActivityForeground = settingsActivityForeground;
            return this;
        }

        public Builder userProfileForeground(boolean userProfileForeground) {
            this.userProfileForeground = userProfileForeground;
            return this;
        }

        public ForegroundState build() {
            return new ForegroundState(this);
        }
    }
}
