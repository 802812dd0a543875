/*
 * Keeps pages, a page index, drafts and per-space page lists as JSON files under the app cache, in
 * one folder per user. Each path getter rebuilds its path from currentUserId, so setCurrentUser
 * decides which folder every later call uses. cachePage writes the page file and then rewrites the
 * index that getIndex reads back. Every error is swallowed: reads return null or an empty list,
 * and writes only log in debug builds.
 */
package com.caldeto.app.data

import android.content.Context
import android.util.Log
import com.caldeto.app.BuildConfig
import com.caldeto.app.api.Page
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest

class PageCacheManager(private val context: Context) {

    private val gson = Gson()

    /**
     * Stays "default" until setCurrentUser runs, so calls made before it use a shared default
     * folder.
     */
    private var currentUserId: String = "default"

    /**
     * Rebuilt on every access and created if absent, so a user switch redirects all later reads
     * and writes, and a deleted folder reappears on next use.
     */
    private val cacheDir: File
        get() {
            val dir = File(context.cacheDir, "pages_cache/$currentUserId")
            dir.mkdirs()
            return dir
        }

    private val indexFile: File
        get() = File(cacheDir, "index.json")

    private val draftsDir: File
        get() {
            val dir = File(cacheDir, "drafts")
            dir.mkdirs()
            return dir
        }

    private val spacePagesDir: File
        get() {
            val dir = File(cacheDir, "space_pages")
            dir.mkdirs()
            return dir
        }

    fun setCurrentUser(email: String, serverUrl: String) {
        currentUserId = "${email.lowercase()}@${serverUrl.hash()}"
    }

    // First 16 hex characters of the SHA-256 digest
    private fun String.hash(): String {
        return MessageDigest
            .getInstance("SHA-256")
            .digest(toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(16)
    }

    fun cachePage(page: Page) {
        try {
            // The page file is written before the index, so if the index write fails the page is
            // still readable by id but missing from getCachedPages.
            val cacheFile = File(cacheDir, "${page.id}.json")
            cacheFile.writeText(gson.toJson(page))

            val pageMeta = CachedPageMeta(
                page.id,
                page.title,
                page.icon,
                page.spaceId,
                false,
                System.currentTimeMillis()
            )

            val index = getIndex().toMutableList()
            // Removing the old entry before appending keeps one entry per page id and moves a
            // recached page to the end.
            index.removeAll { it.pageId == page.id }
            index.add(pageMeta)
            indexFile.writeText(gson.toJson(index))
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) Log.e("PageCache", "Cache error: ${e.message}")
        }
    }

    fun saveDraft(pageId: String, content: String, title: String, icon: String?) {
        try {
            val draftFile = File(draftsDir, "$pageId.json")
            val draftData = mapOf(
                "pageId" to pageId,
                "content" to content,
                "title" to title,
                "icon" to icon,
                "updatedAt" to System.currentTimeMillis()
            )
            draftFile.writeText(gson.toJson(draftData))
            if (BuildConfig.DEBUG) Log.d("PageCache", "Draft saved for page: $pageId")
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) Log.e("PageCache", "Draft save error: ${e.message}")
        }
    }

    fun getDraft(pageId: String): Map<String, Any>? {
        return try {
            val draftFile = File(draftsDir, "$pageId.json")
            if (!draftFile.exists()) return null
            // Gson reads untyped JSON numbers as Double, so updatedAt comes back as a Double, not
            // the saved Long.
            gson.fromJson(draftFile.readText(), Map::class.java) as? Map<String, Any>
        } catch (e: Exception) {
            null
        }
    }

    fun deleteDraft(pageId: String) {
        try {
            File(draftsDir, "$pageId.json").delete()
        } catch (_: Exception) {}
    }

    fun getCachedPage(pageId: String): Page? {
        return try {
            val cacheFile = File(cacheDir, "$pageId.json")
            if (!cacheFile.exists()) return null
            gson.fromJson(cacheFile.readText(), Page::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun getCachedPages(): List<CachedPageMeta> {
        return try {
            if (!indexFile.exists()) return emptyList()
            val jsonArray = JsonParser.parseString(indexFile.readText()).asJsonArray
            jsonArray.map { gson.fromJson(it, CachedPageMeta::class.java) as CachedPageMeta }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Deletes the page file, its draft and its index entry; per-space lists holding the page are
     * left as they are.
     */
    fun removeFromCache(pageId: String) {
        try {
            File(cacheDir, "$pageId.json").delete()
            deleteDraft(pageId)
            val index = getIndex().toMutableList()
            index.removeAll { it.pageId == pageId }
            indexFile.writeText(gson.toJson(index))
        } catch (_: Exception) {}
    }

    fun cachePagesForSpace(spaceId: String, pages: List<Page>) {
        try {
            val file = File(spacePagesDir, "$spaceId.json")
            file.writeText(gson.toJson(pages))
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) Log.e("PageCache", "Cache space pages error: ${e.message}")
        }
    }

    fun getCachedPagesForSpace(spaceId: String): List<Page>? {
        return try {
            val file = File(spacePagesDir, "$spaceId.json")
            if (!file.exists()) return null
            val jsonArray = JsonParser.parseString(file.readText()).asJsonArray
            jsonArray.map { gson.fromJson(it, Page::class.java) as Page }
        } catch (e: Exception) {
            null
        }
    }

    fun clearAll() {
        try {
            // Affects only the current user's folder; other users' folders under pages_cache stay.
            cacheDir.deleteRecursively()
            cacheDir.mkdirs()
        } catch (_: Exception) {}
    }

    fun clearUserCache() {
        try {
            // The folder is not recreated here, but the next cacheDir access creates it again.
            cacheDir.deleteRecursively()
        } catch (_: Exception) {}
    }

    fun getCachedPageCount(): Int {
        return getIndex().size
    }

    fun clearAllCachedPages(): Int {
        var count = 0
        try {
            val index = getIndex()
            // Counts index entries before clearing, which can differ from the number of files
            // deleted.
            count = index.size
            cacheDir.listFiles()?.forEach { file ->
                if (file.isFile && file.name != "index.json") {
                    file.delete()
                }
            }
            spacePagesDir.listFiles()?.forEach { it.delete() }
            indexFile.writeText("[]")
        } catch (_: Exception) {}
        return count
    }

    private fun getIndex(): List<CachedPageMeta> {
        return try {
            if (!indexFile.exists()) return emptyList()
            val jsonArray = JsonParser.parseString(indexFile.readText()).asJsonArray
            jsonArray.map { gson.fromJson(it, CachedPageMeta::class.java) as CachedPageMeta }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
