/*
 * Holds the single non-null public URL returned in a media upload response.
 */
package sa.briletor.fadfedapp.domain

data class MediaUploadResponse(
    val publicUrl: String,
)
