/*
 * Room calls migrate once, inside its upgrade, when it opens a version-3 database, leaving it at
 * version 4.
 */
package sa.briletor.fadfedapp.data.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds the table of the server's block patterns.
 */
class Migration_3_4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS skips the CREATE when block_pattern is already present.
        database.execSQL("CREATE TABLE IF NOT EXISTS `block_pattern` (`id` INTEGER NOT NULL, `pattern` TEXT NOT NULL, `substitute` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }
}
