/*
 * Moves the schema from version 6 to 7 by adding a createdAt column to chat.
 */
package sa.briletor.fadfedapp.data.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration_6_7 : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A not-null column needs a default, so existing chat rows get 0.
                database.execSQL("alter table chat add column createdAt INTEGER not null default 0")
            }
        }
