/*
 * Holds a mutable, nullable country code that is null unless one is set.
 */
package sa.briletor.fadfedapp.domain

data class Configuration(
    var countryCode: String? = null
)
