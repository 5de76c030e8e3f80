/*
 * Open class with a non-null udid that subclasses may override, since the property is open.
 */
package sa.briletor.fadfedapp.domain

open class UserChanged(
    open val udid: String
)
