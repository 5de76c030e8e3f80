/*
 * Pairs a non-null list of BlockPattern entities with a non-null Long version.
 */
package sa.briletor.fadfedapp.domain

import sa.briletor.fadfedapp.data.entity.BlockPattern

data class BlockPatternsResponse(
    val blockPatterns: List<BlockPattern>,
    val version: Long
)
