/*
 * Holds five nullable fields, including a HashMap of string pairs under "header"; each may be
 * absent.
 */
package sa.briletor.fadfedapp.domain

data class DataReqResponse(
    val signedUrl: String?,
    val publicUrl: String?,
    val method: String?,
    val filename: String?,
    val header: HashMap<String,String>?
)
