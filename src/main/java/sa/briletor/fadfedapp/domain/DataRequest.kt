/*
 * Carries a nullable content type and a nullable file name; as a plain class it has no generated
 * equals.
 */
package sa.briletor.fadfedapp.domain

class DataRequest(
    val contentType: String?,
    val fileName: String?
)
