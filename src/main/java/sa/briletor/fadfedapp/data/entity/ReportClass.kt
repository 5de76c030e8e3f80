/*
 * Room row for the report_classes table, keyed by class code; toString returns only that code.
 */
package sa.briletor.fadfedapp.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report_classes")
data class ReportClass(
    @PrimaryKey @ColumnInfo(name = "classCode") val name: String,
    val label: String,
    val version: Long,
) {
    override fun toString(): String {
        return name
    }

}
