/*
 * Replaces report classes in bulk and observes them as LiveData. The version column of one named
 * row serves as the version of the stored set.
 */
package sa.briletor.fadfedapp.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import sa.briletor.fadfedapp.data.entity.ReportClass

@Dao
interface ReportClassDao {

    @Insert(onConflict = REPLACE)
    fun insert(reportClasses: List<ReportClass>)

    /**
     * Returns null when no matching row exists.
     */
    @Query("SELECT version FROM report_classes WHERE classCode LIKE 'fad_fed_code' LIMIT 1")
    fun getCurrentVersion(): Int?

    @Query("SELECT * FROM report_classes")
    fun getReportClasses(): LiveData<List<ReportClass>>

}
