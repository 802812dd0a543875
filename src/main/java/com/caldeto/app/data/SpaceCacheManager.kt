/*
 * Keeps a per-account file cache of Space objects: each space is written by Gson to "<id>.json",
 * and an index.json holds a list of CachedSpaceMeta entries. setCurrentUser picks the
 * subdirectory, so it must run before reads and writes, or they land in "default". Writes store
 * the space file first, then rewrite the index. Reads walk the index and load each file that still
 * exists. Exceptions are caught and become empty results or no-ops.
 */
package com.caldeto.app.data

import android.content.Context
import android.util.Log
import com.caldeto.app.BuildConfig
import com.caldeto.app.api.Space
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest

/**
 * Local cache for space list and space data.
 * Stored as JSON files in a dedicated cache directory.
 * Each user/server combination has its own cache directory.
 */
class SpaceCacheManager(private val context: Context) {

    private val gson = Gson()
    private var currentUserId: String = "default"

    /**
     * The getter runs on every access and calls mkdirs each time, so a change of user takes effect
     * on the very next call.
     */
    private val cacheDir: File
        get() = File(File(context.cacheDir, "spaces_cache"), currentUserId).apply { mkdirs() }

    private val indexFile: File get() = File(cacheDir, "index.json")

    /**
     * Set the current user ID to separate cache per user and server.
     * Call this on login or session start.
     */
    fun setCurrentUser(email: String, serverUrl: String) {
        currentUserId = "${email.lowercase()}@${hash(serverUrl)}"
    }

    /**
     * Hash a string to create a safe directory name.
     */
    private fun hash(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
        // Each byte becomes two hex digits, and only the first 16 characters (8 digest bytes) are
        // kept.
        return bytes.joinToString("") { "%02x".format(it) }.take(16)
    }

    // ─── Write ────────────────────────────────────────────────────────────────────

    fun cacheSpaces(spaces: List<Space>) {
        try {
            // The fresh index lists only the given spaces. Files from earlier calls stay on disk,
            // so getCachedSpace still finds them while getCachedSpaces skips them.
            val index = mutableListOf<CachedSpaceMeta>()
            spaces.forEach { space ->
                val file = File(cacheDir, "${space.id}.json")
                file.writeText(gson.toJson(space))
                index.add(
                    CachedSpaceMeta(
                        spaceId = space.id,
                        name = space.name,
                        slug = space.id, // cache by id
                        isStarred = false,
                        cachedAt = System.currentTimeMillis()
                    )
                )
            }
            // The index is written last, so a failure midway leaves the old index beside any newly
            // written files.
            indexFile.writeText(gson.toJson(index))
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) Log.e("SpaceCache", "Cache spaces error: ${e.message}")
        }
    }

    fun cacheSpace(space: Space) {
        try {
            val file = File(cacheDir, "${space.id}.json")
            file.writeText(gson.toJson(space))

            val index = getIndex().toMutableList()
            // Removing first keeps at most one entry per id; the updated one moves to the end.
            index.removeAll { it.spaceId == space.id }
            index.add(
                CachedSpaceMeta(
                    spaceId = space.id,
                    name = space.name,
                    slug = space.id,
                    isStarred = false,
                    cachedAt = System.currentTimeMillis()
                )
            )
            indexFile.writeText(gson.toJson(index))
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) Log.e("SpaceCache", "Cache space error: ${e.message}")
        }
    }

    // ─── Read ─────────────────────────────────────────────────────────────────────

    fun getCachedSpaces(): List<Space> {
        return try {
            val index = getIndex()
            index.mapNotNull { meta ->
                val file = File(cacheDir, "${meta.spaceId}.json")
                // Entries whose file is gone are dropped, but one unparsable file empties the
                // whole result.
                if (file.exists()) gson.fromJson(file.readText(), Space::class.java) else null
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getCachedSpace(spaceId: String): Space? {
        return try {
            val file = File(cacheDir, "$spaceId.json")
            if (file.exists()) gson.fromJson(file.readText(), Space::class.java) else null
        } catch (e: Exception) {
            null
        }
    }

    fun removeCachedSpace(spaceId: String) {
        try {
            File(cacheDir, "$spaceId.json").delete()
            val index = getIndex().toMutableList()
            index.removeAll { it.spaceId == spaceId }
            indexFile.writeText(gson.toJson(index))
        } catch (e: Exception) { /* ignore */ }
    }

    fun getIndex(): List<CachedSpaceMeta> {
        return try {
            // A missing index means nothing cached yet.
            if (!indexFile.exists()) return emptyList()
            val list = JsonParser.parseString(indexFile.readText()).asJsonArray
            list.map { gson.fromJson(it, CachedSpaceMeta::class.java) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun clearAll() {
        try {
            // Only the current user's directory is removed and recreated.
            cacheDir.deleteRecursively()
            cacheDir.mkdirs()
        } catch (e: Exception) { /* ignore */ }
    }
}
