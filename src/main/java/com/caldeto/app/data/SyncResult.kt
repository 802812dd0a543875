package com.caldeto.app.data

/**
 * Outcome of one SyncManager.processQueue pass.
 */
data class SyncResult(
    val success: Boolean,
    val message: String,
    val conflictsResolved: Int,
    val operationsProcessed: Int
)
