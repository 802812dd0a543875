package com.caldeto.app.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for sync queue operations.
 * 
 * All operations are auto-committed by Room.
 * Use Flow for reactive queries that update when data changes.
 */
@Dao
interface SyncQueueDao {

    /**
     * Insert a new pending operation.
     * @return The row ID of the inserted operation
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOperation(operation: PendingOperation): Long

    /**
     * Insert multiple operations at once.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOperations(operations: List<PendingOperation>)

    /**
     * Update an existing operation (e.g., increment retry count).
     */
    @Update
    suspend fun updateOperation(operation: PendingOperation)

    /**
     * Delete a specific operation (e.g., after successful sync).
     */
    @Delete
    suspend fun deleteOperation(operation: PendingOperation)

    /**
     * Delete an operation by ID.
     */
    @Query("DELETE FROM pending_operations WHERE id = :id")
    suspend fun deleteOperationById(id: Long)

    /**
     * Delete all operations for a specific entity.
     * Useful when an entity is deleted entirely.
     */
    @Query("DELETE FROM pending_operations WHERE entityId = :entityId")
    suspend fun deleteOperationsByEntity(entityId: String)

    /**
     * Delete all operations of a specific entity type.
     * Useful for cleanup or cache invalidation.
     */
    @Query("DELETE FROM pending_operations WHERE entityType = :entityType")
    suspend fun deleteOperationsByEntityType(entityType: String)

    /**
     * Get all pending operations ordered by timestamp (oldest first).
     * This is the primary method for sync processing.
     */
    @Query("SELECT * FROM pending_operations ORDER BY timestamp ASC")
    suspend fun getAllOperationsList(): List<PendingOperation>

    /**
     * Observe all pending operations as a reactive flow.
     * Automatically emits new values when data changes.
     */
    @Query("SELECT * FROM pending_operations ORDER BY timestamp ASC")
    fun getAllOperations(): Flow<List<PendingOperation>>

    /**
     * Get count of pending operations.
     */
    @Query("SELECT COUNT(*) FROM pending_operations")
    suspend fun getPendingCount(): Int

    /**
     * Get count of pending operations as a flow for UI updates.
     */
    @Query("SELECT COUNT(*) FROM pending_operations")
    fun observePendingCount(): Flow<Int>

    /**
     * Get operation for a specific entity and type.
     * Useful for checking if a page has pending content changes.
     */
    @Query("""
        SELECT * FROM pending_operations 
        WHERE entityId = :entityId AND type = :type 
        ORDER BY timestamp DESC 
        LIMIT 1
    """)
    /**
     * Returns the newest matching operation only, or null when there is none.
     */
    suspend fun getOperationByEntity(entityId: String, type: OperationType): PendingOperation?

    /**
     * Clear all pending operations (use with caution).
     */
    @Query("DELETE FROM pending_operations")
    suspend fun deleteAll()

    /**
     * Delete operations that have exceeded max retries.
     * Call periodically to clean up failed operations.
     */
    @Query("DELETE FROM pending_operations WHERE retryCount >= :maxRetries")
    suspend fun deleteFailedOperations(maxRetries: Int)
}
