/*
 * Declares the REST endpoints that Retrofit implements for sign-up, login, profile changes,
 * account deletion, purchase validation, support tickets and media uploads. Each call returns an
 * RxJava Single that emits one decoded response body or an error. Every path already carries the
 * @fadfedx segment.
 */
package sa.briletor.fadfedapp.api

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

import sa.briletor.fadfedapp.domain.LogInRequest
import sa.briletor.fadfedapp.domain.LogInResponse
import sa.briletor.fadfedapp.domain.MediaUploadResponse
import sa.briletor.fadfedapp.domain.PurchaseResponse
import sa.briletor.fadfedapp.domain.SignUpRequest
import sa.briletor.fadfedapp.domain.SignUpResponse
import sa.briletor.fadfedapp.domain.TicketRequest
import sa.briletor.fadfedapp.domain.TicketResponse
import sa.briletor.fadfedapp.domain.UpdateUserRequest
import sa.briletor.fadfedapp.domain.UpdateUserResponse
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest

interface FadFedApiService {

    /**
     * Sign-up uses PUT on the auth path, while login uses POST on its own login path.
     */
    @PUT("/api/@fadfedx/auth")
    fun signUp(@Body signUpRequest: SignUpRequest): Single<SignUpResponse>

    @POST("/api/@fadfedx/purchases")
    fun validatePurchase(@Body  validatePurchaseRequest :  ValidatePurchaseRequest) : Single<PurchaseResponse>

    @POST("/api/@fadfedx/support")
    fun createSupportTicket(@Body ticketSupport: TicketRequest): Single<TicketResponse>

    @POST("/api/@fadfedx/login")
    fun logIn(@Body loginRequest: LogInRequest): Single<LogInResponse>

    @PUT("/api/@fadfedx/user")
    fun updateUser(@Body updateUserRequest: UpdateUserRequest): Single<UpdateUserResponse>

    /**
     * Deletion sends no body and decodes its reply into the same type that updateUser returns.
     */
    @DELETE("/api/@fadfedx/user")
    fun deleteUser(): Single<UpdateUserResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null. With the default arguments,
     * neither to nor confidence reaches the URL.
     */
    @Multipart
    @PUT("/api/@fadfedx/datareq/media/")
    fun upload(
        @Part file: MultipartBody.Part,
        @Query("to") to: String? = null,
        @Query("confidence") confidence: String? = null
    ): Single<MediaUploadResponse>


    /**
     * Unlike upload, confidence has no default here and must be passed explicitly, though a null
     * value still leaves it out of the URL.
     */
    @Multipart
    @PUT("/api/@fadfedx/datareq/userdata/")
    fun uploadProfilePicture(
        @Part file: MultipartBody.Part,
        @Query("confidence") confidence: String?
    ): Single<MediaUploadResponse>

}
