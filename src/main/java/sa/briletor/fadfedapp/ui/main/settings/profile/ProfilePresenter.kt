/*
 * Sends profile changes for the signed-in user to the API on an IO thread and reports results to
 * the attached ProfileView on the main thread. A picture change takes two steps: the image is
 * uploaded as multipart form data, then the public URL returned by the upload is saved on the
 * user. Each subscription goes into the shared subscriptions container from the base presenter.
 */
package sa.briletor.fadfedapp.ui.main.settings.profile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.Configuration
import sa.briletor.fadfedapp.domain.UpdateUserRequest
import sa.briletor.fadfedapp.utils.generateRandomUUID

class ProfilePresenter @Inject constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase,
    val fadFedApiService: FadFedApiService
) : BasePresenter<ProfileView>(fadFedWebSocketService, fadFedDatabase) {

    val id = generateRandomUUID()

    /**
     * confidence is sent as its decimal string, so 0.87f becomes "0.87". With update false the
     * upload still runs, but nothing is saved on the user and the view is not told.
     */
    fun updateProfilePicture(imageFile: File, confidence: Float, update: Boolean) {
        val requestBody = imageFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("data", imageFile.name, requestBody)

        subscriptions.add(
            fadFedApiService.uploadProfilePicture(part, confidence.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (update) {
                        // The user record changes only after the upload succeeds, because the
                        // request needs the URL from the upload response.
                        subscriptions.add(
                            fadFedApiService.updateUser(UpdateUserRequest(image = response.publicUrl))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    view.onProfilePictureUpdated(response.publicUrl)
                                }, {
                                    view.onWarn()
                                })
                        )
                    }
                }, {
                    // A failed upload is only logged, and the view gets neither onWarn nor a
                    // success callback.
                    Timber.e(it)
                })
        )
    }

    /**
     * Sends name and country in one request, with the country placed inside a Configuration as its
     * countryCode.
     */
    fun updateProfileInfo(name: String, country: String) {
        subscriptions.add(
            fadFedApiService.updateUser(
                UpdateUserRequest(
                    name = name,
                    configuration = Configuration(
                        countryCode = country
                    )
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onProfileUpdated()
                }, {
                    view.onWarn()
                })
        )

    }

    fun removeProfilePicture() {
        subscriptions.add(
            fadFedApiService.updateUser(UpdateUserRequest(image = ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty string tells the view the picture was cleared, matching the empty
                    // image value sent in the request.
                    view.onProfilePictureUpdated("")
                }, {
                    view.onWarn()
                })
        )
    }


}
