/*
 * Stores block patterns keyed by id, replacing rows by id on insert, and reads back only the row
 * with id 1, either as LiveData or directly.
 */
package sa.briletor.fadfedapp.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import sa.briletor.fadfedapp.data.entity.BlockPattern

@Dao
interface BlockPatternDao {

    @Insert(onConflict = REPLACE)
    fun insert(blockPattern: List<BlockPattern>)

    /**
     * LIKE compares id as text with 1, so the list holds at most that one row.
     */
    @Query("SELECT * FROM block_pattern WHERE id LIKE 1")
    fun getBlockPatterns(): LiveData<List<BlockPattern>>

    @Query("SELECT * FROM block_pattern WHERE id LIKE 1")
    fun getBlockPatternsSync(): List<BlockPattern>

}
