package com.caldeto.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Room database for persistent sync queue storage.
 * Uses singleton pattern for thread-safe database access.
 */
@Database(
    entities = [PendingOperation::class],
    version = 1,
    exportSchema = true
)
/**
 * The converter is needed so enum-typed columns and query parameters, such as the OperationType
 * in getOperationByEntity, can be stored and compared.
 */
@TypeConverters(Converters::class)
abstract class SyncQueueDatabase : RoomDatabase() {

    abstract fun syncQueueDao(): SyncQueueDao

    companion object {
        @Volatile
        private var INSTANCE: SyncQueueDatabase? = null

        /**
         * Get database instance using double-checked locking.
         * Thread-safe initialization pattern.
         */
        fun getDatabase(context: Context): SyncQueueDatabase {
            // The first check skips locking once built; the second, inside the lock, stops two
            // threads that both saw null from building two instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // The application context is used so the singleton does not hold on to an
                    // Activity.
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        SyncQueueDatabase::class.java,
                        "sync_queue_database"
                    )
                        // Allow destructive migration if schema changes
                        // This will delete and recreate the database if version mismatches
                        .fallbackToDestructiveMigration()
                        .build()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
