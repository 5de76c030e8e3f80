/*
 * Room calls migrate once when it opens a version-4 database, raising it to version 5.
 */
package sa.briletor.fadfedapp.data.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds the table of the server's report classes.
 */
class Migration_4_5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // classCode is the primary key, so no two rows share one, and IF NOT EXISTS skips an
        // existing table.
        database.execSQL("CREATE TABLE IF NOT EXISTS `report_classes` (`classCode` TEXT NOT NULL, `label` TEXT NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`classCode`))")
    }
}
