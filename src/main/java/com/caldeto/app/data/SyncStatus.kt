package com.caldeto.app.data

/**
 * State of SyncManager's queue replay.
 */
enum class SyncStatus {
    IDLE,
    SYNCING
}
