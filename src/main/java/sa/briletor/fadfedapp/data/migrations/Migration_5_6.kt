package sa.briletor.fadfedapp.data.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Marks friend-request and ad messages, which the conversation list skips as last message.
 */
class Migration_5_6 : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("alter table message add column isForFriendRequest INTEGER not null default 0")
        database.execSQL("alter table message add column isForAdMessage INTEGER not null default 0")
    }
}
