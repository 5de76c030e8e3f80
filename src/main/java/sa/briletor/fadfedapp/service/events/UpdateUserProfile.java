/*
 * Event types for changing or clearing the user's profile, all plain carriers with public fields.
 * UpdateUserProfile is built through its Builder, and SettingPresenter posts it with only
 * imagePath set. ResetUser and ResetEverything carry no data, so their type alone is the message.
 * SaveUserData carries a name, an image URL and an optional listener.
 */
package sa.briletor.fadfedapp.service.events;

/**
 * To update user data e.g. profile name/image etc.
 * supply any value as null if not interested in updating
 */

public class UpdateUserProfile {
    public String imagePath;
    public String userName;


    /**
     * Copies both fields from the builder; any field never set on it stays null here.
     */
    private UpdateUserProfile(Builder builder) {
        imagePath = builder.imagePath;
        userName = builder.userName;
    }


    public static final class Builder {
        private String imagePath;
        private String userName;

        public Builder() {
        }

        public Builder imagePath(String val) {
            imagePath = val;
            return this;
        }

        public Builder userName(String val) {
            userName = val;
            return this;
        }

        public UpdateUserProfile build() {
            return new UpdateUserProfile(this);
        }
    }

    /**
     * Marker event with no fields; SettingPresenter.resetUser posts it.
     */
    public static class ResetUser {

    }
    public static class ResetEverything {

    }

    public static class SaveUserData {
        public String userImageUrl;
        public String userName;
        public UpdateListner updateListner;

        public SaveUserData(String userName, String userImageUrl, UpdateListner updateListner) {
            this.userName = userName;
            this.userImageUrl = userImageUrl;
            this.updateListner = updateListner;
        }
        /**
         * The shorter constructors leave updateListner null, and the single-argument one also
         * leaves userName null.
         */
        public SaveUserData(String userName, String userImageUrl) {
            this.userName = userName;
            this.userImageUrl = userImageUrl;
        }
        public SaveUserData(String userImageUrl) {
            this.userImageUrl = userImageUrl;
        }

        public interface UpdateListner {
            void onUpdated();
            void onFailed();
        }
    }
}
