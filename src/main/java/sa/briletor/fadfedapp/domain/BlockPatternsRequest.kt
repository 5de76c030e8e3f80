/*
 * Holds a single non-null Long "since" value; as a data class it gets value equality.
 */
package sa.briletor.fadfedapp.domain

data class BlockPatternsRequest(
    val since: Long
)
