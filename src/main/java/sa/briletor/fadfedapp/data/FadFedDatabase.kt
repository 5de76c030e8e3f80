/*
 * Declares the Room database over four tables and applies Converters to all of them. Room
 * generates the implementation, and each abstract getter hands out a DAO bound to this database.
 */
package sa.briletor.fadfedapp.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import sa.briletor.fadfedapp.data.dao.BlockPatternDao
import sa.briletor.fadfedapp.data.dao.ChatDao
import sa.briletor.fadfedapp.data.dao.MessageDao
import sa.briletor.fadfedapp.data.dao.ReportClassDao
import sa.briletor.fadfedapp.data.entity.BlockPattern
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.data.entity.ReportClass

/**
 * Changing these entities' columns needs a version above 7 and a migration, or Room fails when it
 * opens an existing database.
 */
@Database(entities = [Chat::class, Message::class, BlockPattern::class, ReportClass::class], version = 7)
@TypeConverters(Converters::class)
abstract class FadFedDatabase : RoomDatabase() {

    abstract fun chatDao(): ChatDao
    abstract fun messageDao(): MessageDao
    abstract fun blockPatternDao(): BlockPatternDao
    abstract fun reportClassDao(): ReportClassDao
}
