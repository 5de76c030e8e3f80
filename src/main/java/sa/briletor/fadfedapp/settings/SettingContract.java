/*
 * Defines the two sides of the settings screen. The View receives profile data, upload results and
 * socket status from the Presenter. The Presenter exposes the actions the View can trigger:
 * starting an image upload, resetting the user and saving a profile.
 */
package sa.briletor.fadfedapp.settings;

import sa.briletor.fadfedapp.BasePresenter;
import sa.briletor.fadfedapp.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */

public interface SettingContract {

    interface View extends BaseView<Presenter> {
        void setUserImage(String imageLink);

        void setUserName(String name);

        void showLoadingDialog();

        void uploadError(String errorMessage);

        void uploadSuccess(String imageLink);

        void updateSuccess();

        void socketConnected();

        void socketConnectionError(String errorMessage);

        /**
         * SettingPresenter calls this with the public URL just before uploadSuccess, once an
         * upload returns status 200.
         */
        void updateUserProfile(String imageLInk);
    }

    interface Presenter extends BasePresenter {
        void startImageUpload(String username, String udid, String imagePath, String fileName);


        void resetUser();

        void updateUserProfile(String userName, String profileImageLink);
    }
}
