package sa.briletor.fadfedapp.domain

/**
 * The device's Firebase messaging token, sent so the server can push to it.
 */
data class UpdateFireBaseIdRequest(val token: String?)
