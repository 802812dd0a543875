package com.caldeto.app.data

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Space
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.withLock

/**
 * SyncManager - Manages offline-first sync operations
 */
class SyncManager(
    private val context: Context,
    private val api: CaldetoApi,
    private val pageCacheManager: PageCacheManager,
    private val spaceCacheManager: SpaceCacheManager
) {
    
    private val db = SyncQueueDatabase.getDatabase(context)
    private val dao = db.syncQueueDao()
    private val gson = Gson()
    
    private val _syncStatus = MutableStateFlow(SyncStatus.IDLE)
    val syncStatus: Flow<SyncStatus> = _syncStatus.asStateFlow()
    
    private val scope = CoroutineScope(Dispatchers.IO)
    
    companion object {
        @Volatile
        private var INSTANCE: SyncManager? = null
        // Shared by every instance (the activity's and each SyncWorker's), so two replays of the
        // one queue never run at once.
        private val syncMutex = kotlinx.coroutines.sync.Mutex()
        
        fun getInstance(
            context: Context,
            api: CaldetoApi,
            pageCacheManager: PageCacheManager,
            spaceCacheManager: SpaceCacheManager
        ): SyncManager {
            // Double-checked creation: the volatile field lets the fast path skip the lock once
            // set, and the application context avoids holding an Activity.
            return INSTANCE?.takeIf { it.api === api } ?: synchronized(this) {
                // Checked again under the lock, so two first calls share one instance; a call with
                // another api (another account or a new login) replaces the instance.
                INSTANCE?.takeIf { it.api === api } ?: SyncManager(context.applicationContext, api, pageCacheManager, spaceCacheManager).also {
                    INSTANCE = it
                }
            }
        }
    }
    
    /**
     * Creating the manager registers the periodic worker; KEEP leaves an existing schedule
     * untouched, so repeated creation does not reset its timer.
     */
    init {
        setupWorkManager()
    }
    
    private fun setupWorkManager() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        
        // Fifteen minutes is the shortest period WorkManager allows for periodic work.
        val syncRequest = PeriodicWorkRequestBuilder<SyncWorker>(
            15, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .build()
        
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "sync_queue_worker",
            ExistingPeriodicWorkPolicy.KEEP,
            syncRequest
        )
    }
    
    /**
     * Enqueue an operation for sync
     */
    suspend fun enqueueOperation(operation: PendingOperation) {
        dao.insertOperation(operation)
        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Enqueued operation: ${operation.type} for ${operation.entityId}")
        
        // If high priority, trigger immediate sync
        if (operation.type == OperationType.CREATE_PAGE || 
            operation.type == OperationType.CREATE_SPACE) {
            scheduleImmediateSync()
        }
    }
    
    /**
     * Enqueue create space operation
     */
    suspend fun enqueueCreateSpace(
        name: String, 
        slug: String, 
        description: String?,
        tempId: String?
    ) {
        val payload = gson.toJson(mapOf(
            "name" to name,
            "slug" to slug,
            "description" to description,
            "tempId" to tempId
        ))
        
        enqueueOperation(PendingOperation(
            type = OperationType.CREATE_SPACE,
            entityType = "space",
            payload = payload,
            tempId = tempId
        ))
    }
    
    /**
     * Enqueue update space operation
     */
    suspend fun enqueueUpdateSpace(spaceId: String, name: String?, description: String?) {
        val payload = gson.toJson(mapOf(
            "spaceId" to spaceId,
            "name" to name,
            "description" to description
        ))
        
        enqueueOperation(PendingOperation(
            type = OperationType.UPDATE_SPACE,
            entityType = "space",
            entityId = spaceId,
            payload = payload
        ))
    }
    
    /**
     * Enqueue create page operation
     */
    suspend fun enqueueCreatePage(
        title: String,
        spaceId: String,
        tempId: String?,
        content: String? = null
    ) {
        val payload = gson.toJson(mapOf(
            "title" to title,
            "spaceId" to spaceId,
            "content" to content,
            "tempId" to tempId
        ))
        
        enqueueOperation(PendingOperation(
            type = OperationType.CREATE_PAGE,
            entityType = "page",
            payload = payload,
            tempId = tempId
        ))
    }
    
    /**
     * Enqueue update page operation
     */
    suspend fun enqueueUpdatePage(
        pageId: String,
        content: String?,
        title: String?,
        icon: String?
    ) {
        // Check if we already have a pending update for this page
        val existingOp = dao.getOperationByEntity(pageId, OperationType.UPDATE_PAGE)
        val older = existingOp?.let { gson.fromJson(it.payload, Map::class.java) }
        if (existingOp != null) {
            // Drop the older pending update; the new one replaces it, keeping the fields it leaves null
            dao.deleteOperation(existingOp)
        }
        
        val payload = gson.toJson(mapOf(
            "pageId" to pageId,
            "content" to (content ?: older?.get("content")),
            "title" to (title ?: older?.get("title")),
            "icon" to (icon ?: older?.get("icon")),
            "updatedAt" to System.currentTimeMillis()
        ))
        
        enqueueOperation(PendingOperation(
            type = OperationType.UPDATE_PAGE,
            entityType = "page",
            entityId = pageId,
            payload = payload
        ))
    }
    
    /**
     * Enqueue delete page operation
     */
    suspend fun enqueueDeletePage(pageId: String) {
        val payload = gson.toJson(mapOf("pageId" to pageId))
        
        enqueueOperation(PendingOperation(
            type = OperationType.DELETE_PAGE,
            entityType = "page",
            entityId = pageId,
            payload = payload
        ))
    }
    
    /**
     * Enqueue delete space operation
     */
    suspend fun enqueueDeleteSpace(spaceId: String) {
        val payload = gson.toJson(mapOf("spaceId" to spaceId))
        
        enqueueOperation(PendingOperation(
            type = OperationType.DELETE_SPACE,
            entityType = "space",
            entityId = spaceId,
            payload = payload
        ))
    }
    
    /**
     * Enqueue upload attachment operation
     */
    suspend fun enqueueUploadAttachment(
        pageId: String,
        localPath: String,
        fileName: String,
        mimeType: String
    ) {
        val payload = gson.toJson(mapOf(
            "pageId" to pageId,
            "localPath" to localPath,
            "fileName" to fileName,
            "mimeType" to mimeType
        ))
        
        enqueueOperation(PendingOperation(
            type = OperationType.UPLOAD_ATTACHMENT,
            entityType = "attachment",
            entityId = pageId,
            payload = payload
        ))
    }
    
    /**
     * Process all pending operations in the queue
     * Uses mutex to prevent concurrent sync calls
     */
    suspend fun processQueue(): SyncResult = syncMutex.withLock {
        // The mutex already serializes callers, so a second caller reaches this check only after
        // the first has reset the status to IDLE; it reports success with zero counts without
        // touching the queue.
        if (_syncStatus.value == SyncStatus.SYNCING) {
            if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Already syncing, skipping concurrent call")
            return@withLock SyncResult(true, "Ya sincronizando", 0, 0)
        }
        
        _syncStatus.value = SyncStatus.SYNCING
        var conflictsResolved = 0
        var operationsProcessed = 0
        
        try {
            // The queue is read once up front; each row is read again before it runs, so rows
            // rewritten by handlers during this pass (swapped temp ids) are sent as rewritten.
            val operations = dao.getAllOperationsList()
            if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Processing ${operations.size} pending operations")
            
            for (queued in operations) {
                val operation = dao.getAllOperationsList().find { it.id == queued.id } ?: continue
                try {
                    when (operation.type) {
                        OperationType.CREATE_SPACE -> handleCreateSpace(operation)
                        OperationType.UPDATE_SPACE -> handleUpdateSpace(operation)
                        OperationType.DELETE_SPACE -> handleDeleteSpace(operation)
                        OperationType.CREATE_PAGE -> handleCreatePage(operation)
                        OperationType.UPDATE_PAGE -> handleUpdatePage(operation)
                        OperationType.DELETE_PAGE -> handleDeletePage(operation)
                        OperationType.UPLOAD_ATTACHMENT -> handleUploadAttachment(operation)
                        else -> if (com.caldeto.app.BuildConfig.DEBUG) Log.w("SyncManager", "Unknown operation type: ${operation.type}")
                    }
                    
                    // Delete successfully processed operation
                    dao.deleteOperation(operation)
                    operationsProcessed++
                    if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Completed operation: ${operation.type}")
                    
                } catch (e: Exception) {
                    if (com.caldeto.app.BuildConfig.DEBUG) Log.e("SyncManager", "Error processing operation ${operation.type}: ${e.message}")
                    
                    // Check if it's a conflict
                    if (e.message?.contains("409") == true || e.message?.contains("conflict") == true) {
                        conflictsResolved++
                        // Conflicts are counted and the operation is dropped
                        dao.deleteOperation(operation)
                    } else {
                        // Increment retry count
                        if (operation.retryCount < 3) {
                            dao.updateOperation(operation.copy(retryCount = operation.retryCount + 1))
                        } else {
                            // Max retries reached, delete operation
                            dao.deleteOperation(operation)
                            if (com.caldeto.app.BuildConfig.DEBUG) Log.e("SyncManager", "Operation failed after 3 retries: ${operation.type}")
                        }
                    }
                }
            }
            
            // Status returns to IDLE on both the normal and the failing path so later calls are
            // not skipped.
            _syncStatus.value = SyncStatus.IDLE
            return@withLock SyncResult(true, "Sincronización completada: $operationsProcessed operaciones", conflictsResolved, operationsProcessed)
            
        } catch (e: Exception) {
            if (com.caldeto.app.BuildConfig.DEBUG) Log.e("SyncManager", "Sync failed: ${e.message}")
            _syncStatus.value = SyncStatus.IDLE
            // On a failure outside the per-operation handling, already processed operations are
            // reported as zero even if some were removed from the queue.
            return@withLock SyncResult(false, "Error de sincronización: ${e.message}", conflictsResolved, 0)
        }
    }
    
    private suspend fun handleCreateSpace(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val name = data["name"] as String
        val slug = data["slug"] as String
        val description = data["description"] as? String
        val tempId = data["tempId"] as? String

        // Try to create with retry for slug collision
        var newSpace: Space? = null
        var currentSlug = slug
        var lastException: Exception? = null

        // Up to three create attempts; each slug collision appends another timestamp, for example
        // "notes" becomes "notes_1700000000000", then gets a second suffix on the next collision.
        for (attempt in 0..2) {
            try {
                newSpace = api.createSpace(name, currentSlug, description)
                if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Space created on server: ${newSpace.id} (was temp: $tempId)")
                break
            } catch (e: Exception) {
                lastException = e
                if (e.message?.contains("slug exists", ignoreCase = true) == true) {
                    // Append a timestamp to the slug
                    currentSlug = "${currentSlug}_${System.currentTimeMillis()}"
                    if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Slug collision, retrying with: $currentSlug")
                } else {
                    // Any error other than a slug collision ends the attempts at once and is
                    // handled by the queue's retry and conflict rules.
                    throw e
                }
            }
        }

        // Reached with no space only when all three attempts hit slug collisions.
        if (newSpace == null) {
            throw lastException ?: Exception("Failed to create space")
        }

        // Update pending operations that reference this temp space
        if (tempId != null) {
            // Runs after the space exists on the server, so queued operations that named the
            // temporary id can be sent with the real one on a later pass.
            val pendingOps = dao.getAllOperationsList()
            for (pendingOp in pendingOps) {
                try {
                    val payloadMap = gson.fromJson(pendingOp.payload, Map::class.java) as Map<String, Any?>
                    // UPDATE_SPACE, DELETE_SPACE and CREATE_PAGE reference the space by spaceId
                    val spaceIdMatch = payloadMap["spaceId"] == tempId

                    // Only UPDATE_SPACE, DELETE_SPACE and CREATE_PAGE payloads are rewritten;
                    // UPLOAD_ATTACHMENT keeps whatever id it was queued with.
                    if ((pendingOp.type == OperationType.UPDATE_SPACE ||
                         pendingOp.type == OperationType.DELETE_SPACE ||
                         pendingOp.type == OperationType.CREATE_PAGE) && spaceIdMatch) {
                        val updatedPayload = payloadMap.toMutableMap()
                        updatedPayload["spaceId"] = newSpace.id
                        val newPayloadJson = gson.toJson(updatedPayload)
                        dao.updateOperation(pendingOp.copy(payload = newPayloadJson))
                        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Updated ${pendingOp.type} payload: temp $tempId → ${newSpace.id}")
                    }
                } catch (e: Exception) {
                    // Ignore payload parsing errors
                }
            }

            // Refresh cache with new space, in place of the temporary one
            spaceCacheManager.removeCachedSpace(tempId)
            spaceCacheManager.cacheSpace(newSpace)
        }
    }
    
    private suspend fun handleUpdateSpace(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val spaceId = data["spaceId"] as String
        val name = data["name"] as? String
        val description = data["description"] as? String
        
        api.updateSpace(spaceId, name, description)
        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Space updated on server: $spaceId")
    }
    
    private suspend fun handleDeleteSpace(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val spaceId = data["spaceId"] as String
        
        api.deleteSpace(spaceId)
        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Space deleted on server: $spaceId")
    }
    
    private suspend fun handleCreatePage(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val title = data["title"] as String
        val spaceId = data["spaceId"] as String
        val content = data["content"] as? String
        val tempId = data["tempId"] as? String

        // Create page on server
        val newPage = api.createPage(title, spaceId)
        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Page created on server: ${newPage.id} (was temp: $tempId)")

        // Update pending operations that reference this temp page
        if (tempId != null) {
            // The page is created before this rewrite, so every operation that named the
            // temporary page id (updates, uploads, deletion) is redirected to the real one.
            val pendingOps = dao.getAllOperationsList()
            for (pendingOp in pendingOps) {
                try {
                    val payloadMap = gson.fromJson(pendingOp.payload, Map::class.java) as Map<String, Any?>
                    // UPDATE_PAGE, DELETE_PAGE and UPLOAD_ATTACHMENT name the page by pageId
                    if (payloadMap["pageId"] == tempId) {
                        val updatedPayload = payloadMap.toMutableMap()
                        updatedPayload["pageId"] = newPage.id
                        val newPayloadJson = gson.toJson(updatedPayload)
                        dao.updateOperation(pendingOp.copy(entityId = newPage.id, payload = newPayloadJson))
                        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Updated ${pendingOp.type} payload: temp $tempId → ${newPage.id}")
                    }
                } catch (e: Exception) {
                    // Ignore payload parsing errors
                }
            }

            // Cache the real page
            pageCacheManager.cachePage(newPage)
        }
        
        // Content is sent as a separate update after creation; if it fails, it is queued as an
        // update of the real page, so the content is retried and not lost with the create.
        if (content != null) {
            // Update with content
            try {
                api.updatePage(newPage.id, content, title, null)
            } catch (e: Exception) {
                if (com.caldeto.app.BuildConfig.DEBUG) Log.e("SyncManager", "Failed to set page content: ${e.message}")
                enqueueUpdatePage(newPage.id, content, title, null)
            }
        }
    }
    
    private suspend fun handleUpdatePage(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val pageId = data["pageId"] as String
        // A field left null was not changed and stays as it is on the server.
        val content = data["content"] as? String
        val title = data["title"] as? String
        val icon = data["icon"] as? String
        
        // Check if page exists before trying to update
        try {
            // The page info fetched here is the base for the cache entry, with the sent title,
            // content and icon laid over it.
            val serverPage = api.getPageInfo(pageId)
            // Page exists, update it
            api.updatePage(pageId, content, title, icon)
            pageCacheManager.cachePage(serverPage.copy(title = title ?: serverPage.title, content = content ?: serverPage.content, icon = icon ?: serverPage.icon))
            if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Page updated on server: $pageId")
        } catch (e: Exception) {
            // A 404 from the lookup is detected by message text; the update is still attempted,
            // and if it fails the error goes to the queue's retry rules.
            if (e.message?.contains("404") == true) {
                // Page doesn't exist remotely - still send the update
                api.updatePage(pageId, content, title, icon)
                if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Page updated on server (page not found remotely): $pageId")
            } else {
                // Other error - rethrow
                throw e
            }
        }
    }
    
    private suspend fun handleDeletePage(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val pageId = data["pageId"] as String
        
        api.deletePage(pageId)
        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Page deleted on server: $pageId")
    }
    
    private suspend fun handleUploadAttachment(operation: PendingOperation) {
        val data = gson.fromJson(operation.payload, Map::class.java) as Map<String, Any?>
        val pageId = data["pageId"] as String
        val localPath = data["localPath"] as String
        val fileName = data["fileName"] as String
        val mimeType = data["mimeType"] as String
        
        // The stored path is a plain file path (CachedApi keeps the absolute path of its copy).
        val fileUri = Uri.fromFile(File(localPath))
        api.uploadAttachment(pageId, fileUri, context)
        if (com.caldeto.app.BuildConfig.DEBUG) Log.d("SyncManager", "Attachment uploaded for page: $pageId")
    }
    
    /**
     * Get pending operations count
     */
    fun observePendingCount(): Flow<Int> = dao.observePendingCount()
    
    suspend fun getPendingCount(): Int = dao.getPendingCount()
    
    suspend fun clearAll() {
        dao.deleteAll()
    }
    
    private fun scheduleImmediateSync() {
        val syncRequest = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        
        WorkManager.getInstance(context).enqueue(syncRequest)
    }
}
