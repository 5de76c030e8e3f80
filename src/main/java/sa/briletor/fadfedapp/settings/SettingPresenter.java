/*
 * Presenter for the settings screen, connecting the view, the local database and EventBus.
 * Construction registers it with the view and immediately pushes the stored name and image into
 * the view. Uploading runs in two steps. startImageUpload stores the local path and posts an
 * UpdateUserProfile event. uploadImageToGoogle then takes a DataRequest holding a signed URL and
 * PUTs that stored file to it, so it must run after startImageUpload or it reports a null-path
 * error. On status 200 the view gets the public URL, and a SaveUserData event is posted when the
 * static SettingsActivity.saveMyData flag is set.
 */
package sa.briletor.fadfedapp.settings;

import androidx.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.service.events.UpdateUserProfile;

/**
 * Listens to user actions from the UI ({@link SettingsActivity}) and retrieves the data.
 */

public class SettingPresenter implements SettingContract.Presenter {

    private final String TAG = SettingPresenter.class.getSimpleName();
    private final SettingContract.View mSettingView;
    private final DatabaseRepository databaseRepository;
    /**
     * Null until startImageUpload runs; uploadImageToGoogle reads it later.
     */
    private String imagePath;
    private String udid;

    public SettingPresenter(@NonNull SettingContract.View settingView, DatabaseRepository repository, String udid) {
        databaseRepository = repository;
        // Guava's checkNotNull throws a NullPointerException with this message for a null view.
        // The repository and udid are stored unchecked.
        this.mSettingView = Preconditions.checkNotNull(settingView, "settingView cannot be null!");
        this.udid = udid;
        // The view receives its presenter before start() pushes data into it, so constructing the
        // presenter is enough to fill the screen.
        mSettingView.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        setupUserProfile();
    }

    /**
     * Each value is pushed only when present, so a stored user with no name still gets an image
     * and vice versa.
     */
    private void setupUserProfile() {
        ContactData userData = databaseRepository.getUserDataByUdid(udid);
        if (userData != null) {
            if (userData.getUserImageLink() != null) {
                mSettingView.setUserImage(userData.getUserImageLink());
            }
            if (userData.getUserName() != null) {
                mSettingView.setUserName(userData.getUserName());
            }
        }
    }

    /**
     * Uploads the stored image with an HTTP PUT to the signed URL, sending the ACL and content
     * type the request specifies. enqueue returns at once. Both callbacks run on an OkHttp worker
     * thread, not the main thread, so the view methods below are invoked from that thread.
     */
    public void uploadImageToGoogle(SocketMessageIncoming.DataRequest datareq) {
        if (imagePath != null) {
            Log.i(TAG, "start uploading to gcs " + imagePath);
            File imageFile = new File(imagePath);
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), imageFile);
            Request request = new Request.Builder().url(datareq.signedUrl).put(body)
                    .addHeader("x-goog-acl", datareq.extensionHeaders.googAcl)
                    .addHeader("Content-Type", datareq.contentType)
                    .build();

            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "image upload failed! " + e.getMessage());
                    mSettingView.uploadError("uploading failed " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "google response " + response.toString());
                    // Closing releases the response body; the status code was read from the status
                    // line and remains available afterwards.
                    response.close();
                    // Status 200 reaches uploadSuccess; any other code reaches uploadError.
                    if (response.code() == 200) {
                        // Static flag shared with SettingsActivity. It is cleared before posting,
                        // so one setting of the flag yields a single SaveUserData event, carrying
                        // only the image URL and a null user name.
                        if (SettingsActivity.saveMyData) {
                            SettingsActivity.saveMyData = false;
                            EventBus.getDefault().post(new UpdateUserProfile.SaveUserData(datareq.publicUrl));
                        }

                        if (mSettingView != null) {
                            mSettingView.updateUserProfile(datareq.publicUrl);
                            mSettingView.uploadSuccess(datareq.publicUrl);
                        }
                    } else {
                        mSettingView.uploadError("uploading failed " + response.code());
                    }
                }
            });
        } else {
            // Reported synchronously on the caller's thread when startImageUpload has not supplied
            // a path.
            mSettingView.uploadError("Image path is null, supplied to upload on google server");
        }
    }

    @Override
    public void startImageUpload(String username, String udid, String imagePath, String fileName) {
        // Only the image path is kept; the upload itself waits for a DataRequest passed to
        // uploadImageToGoogle.
        this.imagePath = imagePath;
        mSettingView.showLoadingDialog();

        // Only imagePath is set, so userName stays null, meaning the name is not to be changed.
        EventBus.getDefault().post(new UpdateUserProfile.Builder().imagePath(this.imagePath).build());
    }


    @Override
    public void resetUser() {
        // Posts a data-less ResetUser event; whatever subscribes to it does the actual reset.
        EventBus.getDefault().post(new UpdateUserProfile.ResetUser());
    }


    @Override
    public void updateUserProfile(String userName, String userImageUrl) {
        Log.i(TAG, "updateUserProfile(" + userName + ")");
        // onUpdated triggers the view's updateSuccess; onFailed only logs, so the view receives no
        // failure callback.
        EventBus.getDefault().post(new UpdateUserProfile.SaveUserData(userName, userImageUrl, new UpdateUserProfile.SaveUserData.UpdateListner() {
            @Override
            public void onUpdated() {
                mSettingView.updateSuccess();
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "onFailed to update user profile");
            }
        }));
    }

    /**
     * Writes a profile record whose image link is replaced and whose type is forced to
     * TYPE_PROFILE, copying name, udid, added date, chat id and premium flag from the stored
     * record. With no stored record, those copies come from a builder given only the udid. For
     * example, a stored user named "Sam" keeps that name and gets the new link.
     */
    public void updateUserAvatar(String imageLink) {
        ContactData userData = databaseRepository.getUserDataByUdid(udid);
        if (userData == null)
            userData = new ContactData.Builder().udid(udid).build();

        databaseRepository.updateUserProfile(new ContactData.Builder()
                .userName(userData.getUserName())
                .userImageLink(imageLink)
                .contactType(ContactData.TYPE_PROFILE)
                .udid(userData.getUdid())
                .addedDateTimestamp(userData.getAddedDateTimestamp())
                .chatId(userData.getChatId())
                .isPremium(userData.isPremium())
                .build());
    }


    /**
     * Posts a data-less ResetEverything event for subscribers to act on.
     */
    public void resetEverything() {
        EventBus.getDefault().post(new UpdateUserProfile.ResetEverything());
    }
}
