/*
 * Room entity for pending_operations; id is generated when left at 0, timestamp and createdAt
 * default to construction time, retryCount to zero.
 */
package com.caldeto.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_operations")
data class PendingOperation(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val type: OperationType,
    val entityType: String,
    val entityId: String? = null,
    val payload: String,
    val timestamp: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val tempId: String? = null
)
