/*
 * Entity row pairing a pattern with its substitute text, keyed by id and stored in block_pattern.
 */
package sa.briletor.fadfedapp.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "block_pattern")
data class BlockPattern (

    @PrimaryKey val id: Long,
    @ColumnInfo(name = "pattern") val pattern: String,
    @ColumnInfo(name = "substitute") val substitute: String
)
