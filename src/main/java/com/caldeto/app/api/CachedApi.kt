package com.caldeto.app.api

import android.content.Context
import android.net.Uri
import android.util.Log
import com.caldeto.app.BuildConfig
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SpaceCacheManager
import com.caldeto.app.data.SyncManager
import com.caldeto.app.utils.NetworkConnectivityObserver
import java.io.File
import java.io.IOException

/**
 * API wrapper que usa el caché persistente cuando no hay red.
 *
 * Estrategia de funcionamiento:
 * - Con red: ejecuta la llamada remota y guarda el resultado en caché para uso offline.
 * - Sin red: sirve datos desde la caché (PageCacheManager y SpaceCacheManager).
 * - Mutaciones offline: encolan la operación en SyncManager y sirven datos locales.
 * - Operaciones NO cacheables (búsqueda, comentarios, etc.): lanzan
 *   OfflineNotAvailableException.
 *
 * Las páginas y espacios se cachean tanto en mutaciones offline como online.
 */
class CachedApi(
    private val api: CaldetoApi,
    private val pageCache: PageCacheManager,
    private val spaceCache: SpaceCacheManager,
    private val syncManager: SyncManager,
    private val networkObserver: NetworkConnectivityObserver
) {
    /** Indica si hay una sincronización en curso. */
    val isSyncing get() = syncRun != null
    // The running sync's own token: a run stopped by stopSync neither goes on with nor ends a later run.
    @Volatile private var syncRun: Any? = null

    /** Forzar modo offline manualmente (anula la detección de red). */
    var forcedOffline = false

    /** True si no hay conectividad o se forzó modo offline. */
    fun isOffline(): Boolean = forcedOffline || networkObserver.isOffline()

    /**
     * Ejecuta un bloque cacheado y envuelve errores en OfflineNotAvailableException.
     */
    private inline fun <T> cacheOrThrow(block: () -> T): T {
        // Any exception from the block, including network errors, is rethrown as
        // OfflineNotAvailableException with the original message appended.
        return try { block() }
        catch (e: Exception) { throw OfflineNotAvailableException("No disponible sin conexión: ${e.message}") }
    }

    // ═══════════ Spaces ═══════════

    /** Lista todos los espacios. Cachea al leer online, sirve desde caché offline. */
    suspend fun getSpaces(): List<Space> {
        // Offline an empty cache is treated as unavailable rather than as an empty list of spaces.
        if (isOffline()) {
            val cached = spaceCache.getCachedSpaces()
            if (cached.isNotEmpty()) return cached
            throw OfflineNotAvailableException("No hay espacios en caché")
        }
        // Each successful online read replaces the cached spaces so the next offline read matches
        // the server.
        return api.getSpaces().also { spaceCache.cacheSpaces(it) }
    }

    /** Crea un espacio. Offline: encola y devuelve un Space temporal con id "temp_...". */
    suspend fun createSpace(name: String, slug: String, description: String?): Space {
        if (isOffline()) {
            // The temporary id comes from the clock in milliseconds, so two creations in the same
            // millisecond get the same id.
            val tempId = "temp_${System.currentTimeMillis()}"
            syncManager.enqueueCreateSpace(name, slug, description, tempId)
            val localSpace = Space(id = tempId, name = name, description = description)
            spaceCache.cacheSpace(localSpace)
            return localSpace
        }
        return api.createSpace(name, slug, description).also { spaceCache.cacheSpace(it) }
    }

    /** Actualiza un espacio. Offline: actualiza el caché local y encola. */
    suspend fun updateSpace(spaceId: String, name: String?, description: String?): Space {
        if (isOffline()) {
            // The update is enqueued before the cache lookup, so it stays queued even when the
            // space is not cached and this call throws.
            syncManager.enqueueUpdateSpace(spaceId, name, description)
            val cached = spaceCache.getCachedSpace(spaceId)
                ?: throw OfflineNotAvailableException("Espacio no encontrado en caché")
            // Null arguments keep the cached values, so only the fields that were passed change
            // locally.
            val updated = cached.copy(
                name = name ?: cached.name,
                description = description ?: cached.description
            )
            spaceCache.cacheSpace(updated)
            return updated
        }
        return api.updateSpace(spaceId, name, description).also { spaceCache.cacheSpace(it) }
    }

    /** Elimina un espacio. Offline: borra del caché local y encola para sync. */
    suspend fun deleteSpace(spaceId: String) {
        if (isOffline()) {
            syncManager.enqueueDeleteSpace(spaceId)
            spaceCache.removeCachedSpace(spaceId)
            return
        }
        api.deleteSpace(spaceId)
        // The cache entry is removed only after the remote delete returns; if it throws, the entry
        // stays.
        spaceCache.removeCachedSpace(spaceId)
    }

    /** Sube un icono de espacio. Lanza excepción si no hay red. */
    suspend fun uploadSpaceIcon(spaceId: String, imageUri: Uri, context: Context): String {
        if (isOffline()) throw OfflineNotAvailableException("Subir iconos no disponible sin conexión")
        return api.uploadSpaceIcon(spaceId, imageUri, context)
    }

    /** Elimina el icono de un espacio. Lanza excepción si no hay red. */
    suspend fun removeSpaceIcon(spaceId: String) {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        api.removeSpaceIcon(spaceId)
    }

    // ═══════════ Pages ═══════════

    /** Obtiene páginas del espacio/parent. Cachea al leer online, sirve desde caché offline. */
    suspend fun getSidebarPages(spaceId: String, pageId: String? = null): List<Page> {
        // A page's children are cached under the page id, the root pages under the space id;
        // offline, a list never cached is empty.
        if (isOffline()) return pageCache.getCachedPagesForSpace(pageId ?: spaceId) ?: emptyList()
        return api.getSidebarPages(spaceId, pageId).also { pageCache.cachePagesForSpace(pageId ?: spaceId, it) }
    }

    /** Obtiene información de una página. Cachea al leer online, error si no hay caché offline. */
    suspend fun getPageInfo(pageId: String): Page {
        if (isOffline()) return pageCache.getCachedPage(pageId) ?: throw OfflineNotAvailableException("Página no encontrada en caché")
        return api.getPageInfo(pageId).also { pageCache.cachePage(it) }
    }

    /** Crea una página. Offline: encola y devuelve página local temporal con id "temp_...". */
    suspend fun createPage(title: String, spaceId: String): Page {
        if (isOffline()) {
            val tempId = "temp_${System.currentTimeMillis()}"
            syncManager.enqueueCreatePage(title, spaceId, tempId)
            val localPage = Page(id = tempId, title = title, spaceId = spaceId)
            pageCache.cachePage(localPage)
            // The new page is appended to the space's cached sidebar list so it shows up offline
            // without a refetch.
            val spacePages = pageCache.getCachedPagesForSpace(spaceId)?.toMutableList() ?: mutableListOf()
            spacePages.add(localPage)
            pageCache.cachePagesForSpace(spaceId, spacePages)
            return localPage
        }
        return api.createPage(title, spaceId).also {
            pageCache.cachePage(it)
            // After an online create the page is also appended to the cached space list, keeping
            // the offline sidebar in step with the server.
            val spacePages = pageCache.getCachedPagesForSpace(spaceId)?.toMutableList() ?: mutableListOf()
            spacePages.add(it)
            pageCache.cachePagesForSpace(spaceId, spacePages)
        }
    }

    /** Actualiza contenido/título/icono de una página. Offline: actualiza caché local y encola. */
    suspend fun updatePage(
        pageId: String,
        content: String?,
        title: String?,
        icon: String? = null,
        isJson: Boolean = false
    ): Page {
        if (isOffline()) {
            // Null content and title are queued as null and left alone on replay, as online.
            syncManager.enqueueUpdatePage(pageId, content, title, icon)
            val cached = pageCache.getCachedPage(pageId)
                ?: throw OfflineNotAvailableException("Página no encontrada en caché")
            val updated = cached.copy(
                title = title ?: cached.title,
                content = content ?: cached.content,
                icon = icon ?: cached.icon
            )
            pageCache.cachePage(updated)
            return updated
        }
        return api.updatePage(pageId, content, title, icon, isJson).also { pageCache.cachePage(it) }
    }

    /** Elimina una página. Offline: encola y borra del caché local. */
    suspend fun deletePage(pageId: String, spaceId: String? = null) {
        if (isOffline()) {
            syncManager.enqueueDeletePage(pageId)
        } else {
            api.deletePage(pageId)
        }
        // Cache removal happens both online and offline; the space list is only filtered when
        // spaceId is given.
        pageCache.removeFromCache(pageId)
        spaceId?.let { sid ->
            pageCache.getCachedPagesForSpace(sid)?.let { pages ->
                pageCache.cachePagesForSpace(sid, pages.filter { it.id != pageId })
            }
        }
    }

    /** Duplica una página. Lanza excepción si no hay red. */
    suspend fun duplicatePage(pageId: String, targetSpaceId: String? = null): Page {
        if (isOffline()) throw OfflineNotAvailableException("Duplicar no disponible sin conexión")
        return api.duplicatePage(pageId, targetSpaceId).also { pageCache.cachePage(it) }
    }

    /** Mueve una página a otro espacio. Lanza excepción si no hay red. */
    suspend fun movePageToSpace(pageId: String, spaceId: String) {
        // The queue has no move operation: an update queued in its place blanked the page's title
        // and body on replay, and the move itself was lost.
        if (isOffline()) throw OfflineNotAvailableException("Mover no disponible sin conexión")
        api.movePageToSpace(pageId, spaceId)
    }

    /** Mueve una página bajo otro padre. Lanza excepción si no hay red. */
    suspend fun movePageToPage(pageId: String, parentPageId: String?, position: String) {
        if (isOffline()) throw OfflineNotAvailableException("Mover no disponible sin conexión")
        api.movePageToPage(pageId, parentPageId, position)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getRecentPages(): List<Page> {
        if (isOffline()) throw OfflineNotAvailableException("Recientes no disponible sin conexión")
        return api.getRecentPages()
    }

    // ═══════════ Shares (no cacheadas) ═══════════

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getShares(): List<Share> {
        if (isOffline()) throw OfflineNotAvailableException("Compartir no disponible sin conexión")
        return api.getShares()
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun createShare(pageId: String): Share {
        if (isOffline()) throw OfflineNotAvailableException("Crear enlaces no disponible sin conexión")
        return api.createShare(pageId)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun deleteShare(shareId: String) {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        api.deleteShare(shareId)
    }

    // ═══════════ Comments (no cacheadas) ═══════════

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getComments(pageId: String): List<Comment> {
        if (isOffline()) throw OfflineNotAvailableException("Comentarios no disponible sin conexión")
        return api.getComments(pageId)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun createComment(pageId: String, content: String): Comment {
        if (isOffline()) throw OfflineNotAvailableException("Comentarios no disponible sin conexión")
        return api.createComment(pageId, content)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun updateComment(commentId: String, content: String): Comment {
        if (isOffline()) throw OfflineNotAvailableException("Comentarios no disponible sin conexión")
        return api.updateComment(commentId, content)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun deleteComment(commentId: String) {
        if (isOffline()) throw OfflineNotAvailableException("Comentarios no disponible sin conexión")
        api.deleteComment(commentId)
    }

    // ═══════════ History (no cacheadas) ═══════════

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getPageHistory(pageId: String): List<PageHistory> {
        if (isOffline()) throw OfflineNotAvailableException("Historial no disponible sin conexión")
        return api.getPageHistory(pageId)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getPageHistoryInfo(pageId: String, historyId: String): PageHistory {
        if (isOffline()) throw OfflineNotAvailableException("Historial no disponible sin conexión")
        return api.getPageHistoryInfo(pageId, historyId)
    }

    // ═══════════ User (no cacheada) ═══════════

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getCurrentUser(): User {
        if (isOffline()) throw OfflineNotAvailableException("Usuario no disponible sin conexión")
        return api.getCurrentUser()
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun updateUser(name: String): User {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        return api.updateUser(name)
    }

    // ═══════════ Search (no cacheable) ═══════════

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun searchPages(query: String): List<SearchResult> {
        if (isOffline()) throw OfflineNotAvailableException("Búsqueda no disponible sin conexión")
        return api.searchPages(query)
    }

    // ═══════════ Attachments ═══════════

    /**
     * Sube un adjunto. Offline: copia el archivo al caché local (attachments_pending),
     * encola la subida con la ruta local, y devuelve un Attachment con la URI local
     * del archivo. Online: usa la API normal.
     */
    suspend fun uploadAttachment(pageId: String, fileUri: Uri, context: Context): Attachment {
        if (isOffline()) {
            // Only the last path component of the display name is kept, and empty, "." and ".."
            // fall back to "file", so a provider-supplied name cannot point into another
            // directory.
            val fileName = getFileNameFromUri(context, fileUri)
                ?.let { File(it).name }
                ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                ?: "file"
            val mimeType = context.contentResolver.getType(fileUri) ?: "application/octet-stream"
            val pendingDir = File(context.cacheDir, "attachments_pending/$pageId")
            pendingDir.mkdirs()
            val localFile = File(pendingDir, fileName)
            // The canonical-path check rejects any file name that resolves outside pendingDir; the
            // trailing separator stops a sibling such as "attachments_pending/abc2" from matching
            // a prefix "attachments_pending/abc".
            if (!localFile.canonicalPath.startsWith(pendingDir.canonicalPath + File.separator)) {
                throw IOException("No se pudo guardar el archivo localmente: nombre de archivo no válido")
            }
            try {
                // If openInputStream returns null nothing is copied, yet the upload is still
                // enqueued; the returned fileSize is then whatever length the file has, 0 for a
                // new file.
                context.contentResolver.openInputStream(fileUri)?.use { input ->
                    localFile.outputStream().use { output -> input.copyTo(output) }
                }
            } catch (e: Exception) {
                // Copy failures surface as IOException rather than OfflineNotAvailableException,
                // so callers can tell a local write failure from an unavailable feature.
                throw IOException("No se pudo guardar el archivo localmente: ${e.message}")
            }
            // The queue stores the absolute path of the copy in cacheDir, not the content Uri, so
            // the upload does not depend on the source permission still being valid later.
            syncManager.enqueueUploadAttachment(pageId, localFile.absolutePath, fileName, mimeType)
            return Attachment(
                id = "pending_${System.currentTimeMillis()}",
                fileName = fileName,
                fileSize = localFile.length(),
                mimeType = mimeType,
                url = localFile.toURI().toString(),
                pageId = pageId
            )
        }
        return api.uploadAttachment(pageId, fileUri, context)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getPageAttachments(pageId: String): List<Attachment> {
        if (isOffline()) throw OfflineNotAvailableException("Archivos adjuntos no disponible sin conexión")
        return api.getPageAttachments(pageId)
    }

    // ═══════════ Page Content ═══════════

    /** Obtiene el contenido JSON completo de una página. Lanza excepción si no hay red. */
    suspend fun getPageContent(pageId: String): PageContent {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        return api.getPageContent(pageId)
    }

    /** Lanza excepción si no hay red (no cacheable). */
    suspend fun getDeletedPages(spaceId: String): List<DeletedPage> {
        if (isOffline()) throw OfflineNotAvailableException("Papelera no disponible sin conexión")
        return api.getDeletedPages(spaceId)
    }

    /** Restaura una página eliminada. Lanza excepción si no hay red. */
    suspend fun restorePage(pageId: String, spaceId: String? = null) {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        api.restorePage(pageId, spaceId)
    }

    /** Obtiene HTML procesado de una página. Lanza excepción si no hay red. */
    suspend fun getPageHtml(pageId: String): String {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        return api.getPageHtml(pageId)
    }

    /** Delega al API para obtener la URL de un adjunto. */
    fun getAttachmentUrl(attachmentType: String, fileName: String): String {
        return api.getAttachmentUrl(attachmentType, fileName)
    }

    /**
     * Obtiene el nombre del archivo desde su Uri usando ContentResolver.
     * Consulta la columna _display_name con fallback al pathSegment de la Uri.
     */
    private fun getFileNameFromUri(context: Context, uri: Uri): String? {
        var fileName: String? = null
        context.contentResolver.query(uri, null, null, null, null)?.use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                if (columnIndex >= 0) fileName = it.getString(columnIndex)
            }
        }
        return fileName ?: uri.lastPathSegment
    }

    // ═══════════ SYNC ═══════════

    /**
     * Sincroniza todas las páginas de todos los espacios con el servidor.
     * Las páginas cuyo updatedAt coincide con la caché se omiten.
     * Descarga y cachea páginas secuencialmente. Una sola instancia a la vez.
     * No disponible sin red.
     *
     * @param onProgress Callback con progreso (SyncProgress).
     * @return Par con (totalSincronizadas, errores).
     * @throws IllegalStateException si ya hay una sincronización en curso.
     */
    suspend fun syncAllPages(onProgress: (SyncProgress) -> Unit): Pair<Int, Int> {
        if (isOffline()) throw OfflineNotAvailableException("No disponible sin conexión")
        // Only one sync may run at a time; the check and the claim are made under one lock.
        val run = Any()
        synchronized(this) {
            if (isSyncing) throw IllegalStateException("Sync already in progress")
            syncRun = run
        }

        // The finally block resets isSyncing even when getSpaces throws, so a failed sync never
        // leaves the flag stuck and blocking later runs.
        try {
            val spaces = api.getSpaces()
            spaceCache.cacheSpaces(spaces)

            val allRootPages = mutableMapOf<String, List<Page>>()
            var totalSynced = 0
            var skipped = 0
            var errors = 0

            for ((spaceIndex, space) in spaces.withIndex()) {
                try {
                    val rootPages = api.getSidebarPages(space.id)
                    allRootPages[space.id] = rootPages
                    pageCache.cachePagesForSpace(space.id, rootPages)

                    // Primero todas las páginas raíz, después los subárboles de hijas
                    val allSidebarPages = mutableListOf<Page>()
                    allSidebarPages.addAll(rootPages)
                    rootPages.forEach { page ->
                        if (page.hasChildren) allSidebarPages.addAll(fetchAllChildren(space.id, page))
                    }

                    // Pages are visited in order: all root pages first, then each root's subtree
                    // in depth-first order, so progress counts follow that order.
                    allSidebarPages.forEachIndexed { pageIdx, page ->
                        if (syncRun !== run) return@forEachIndexed

                        // spaceIndex and pageIndex are 1-based: the first page of the second of
                        // three spaces reports spaceIndex 2, totalSpaces 3, pageIndex 1.
                        onProgress(SyncProgress(
                            spaceName = space.name, spaceIndex = spaceIndex + 1,
                            totalSpaces = spaces.size, pageTitle = page.title,
                            pageIndex = pageIdx + 1, totalPages = allSidebarPages.size,
                            skipped = skipped, errors = errors
                        ))

                        try {
                            val cached = pageCache.getCachedPage(page.id)
                            // A page is skipped only when a cached copy exists and its updatedAt
                            // matches the sidebar entry; a null updatedAt on both sides also
                            // counts as a match.
                            if (cached != null && cached.updatedAt == page.updatedAt) { skipped++; return@forEachIndexed }

                            val fullPage = api.getPageInfo(page.id)
                            pageCache.cachePage(fullPage)
                            totalSynced++
                        } catch (e: Exception) {
                            // A failing page only increments errors and the loop carries on with
                            // the next page.
                            errors++
                            if (BuildConfig.DEBUG) Log.e("CachedApi", "Sync page error: ${e.message}")
                        }
                    }
                } catch (e: Exception) {
                    // A failure fetching a space's root pages counts as one error for the whole
                    // space, and sync continues with the next space.
                    errors++
                    if (BuildConfig.DEBUG) Log.e("CachedApi", "Sync space error: ${e.message}")
                }
            }

            // A sync stopped by stopSync ends as cancelled, not as a result.
            if (syncRun !== run) throw java.util.concurrent.CancellationException("Sync cancelled")
            // Skipped pages count in neither value of the returned pair; they are reported only
            // through SyncProgress.
            return Pair(totalSynced, errors)
        } finally {
            synchronized(this) { if (syncRun === run) syncRun = null }
        }
    }

    /** Recorre recursivamente todos los subárboles de páginas hijas. */
    private suspend fun fetchAllChildren(spaceId: String, parentPage: Page): List<Page> {
        val allChildren = mutableListOf<Page>()
        // A failure at any depth returns the children gathered so far, so one broken subtree does
        // not abort the sync.
        try {
            val children = api.getSidebarPages(spaceId, parentPage.id)
            allChildren.addAll(children)
            children.forEach { child ->
                if (child.hasChildren) allChildren.addAll(fetchAllChildren(spaceId, child))
            }
        } catch (e: Exception) {
            // Los errores se ignoran; se devuelven las hijas obtenidas hasta el fallo
        }
        return allChildren
    }

    /** Detiene el sync en curso (el loop se interrumpe la siguiente iteración). */
    fun stopSync() {
        // Clearing the run makes each remaining forEachIndexed iteration return early; the loop
        // over spaces still runs, and each space's page lists are still fetched.
        syncRun = null
    }

    // ═══════════ CACHE MANAGEMENT ═══════════

    /** Vacía todas las páginas del caché. Devuelve la cantidad eliminada. */
    fun clearAllCachedPages(): Int = pageCache.clearAllCachedPages()

    /** Devuelve el número de páginas en caché. */
    fun getCachedPageCount(): Int = pageCache.getCachedPageCount()

    /**
     * Progreso de sincronización.
     * @property spaceName Nombre del espacio actual.
     * @property spaceIndex Índice del espacio actual (1-based) sobre el total.
     * @property totalSpaces Total de espacios a sincronizar.
     * @property pageTitle Título de la página actual.
     * @property pageIndex Índice de página dentro del espacio.
     * @property totalPages Total de páginas en el espacio actual.
     * @property skipped Páginas ya cacheadas (se omiten).
     * @property errors Errores de sincronización acumulados.
     */
    data class SyncProgress(
        val spaceName: String,
        val spaceIndex: Int,
        val totalSpaces: Int,
        val pageTitle: String,
        val pageIndex: Int,
        val totalPages: Int,
        val skipped: Int,
        val errors: Int
    )
}
