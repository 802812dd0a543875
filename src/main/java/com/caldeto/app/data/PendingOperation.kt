package com.caldeto.app.data

/**
 * The id defaults to 0 until it is assigned. tempId is null unless set.
 */
data class PendingOperation(
    val id: Long = 0,
    val type: OperationType,
    val entityType: String,
    val entityId: String?,
    val payload: String,
    val timestamp: Long,
    val retryCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val tempId: String? = null
)
