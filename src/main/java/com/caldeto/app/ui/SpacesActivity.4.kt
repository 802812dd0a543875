package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.caldeto.app.data.SyncManager
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySpacesBinding
    private lateinit var api: CaldetoApi
    private lateinit var cachedApi: CachedApi
    private lateinit var syncManager: SyncManager
    private lateinit var adapter: SpacesAdapter
    private lateinit var baseUrl: String
    private val gson = Gson()

    private val spaces = mutableListOf<Space>()
    private val pagesMap = mutableMapOf<String, List<Page>>()
    private val expandedSpaces = mutableSetOf<String>()
    private var isOfflineMode = false

    private fun updateNetworkUI() {
        if (isOfflineMode) {
            binding.tvOfflineBanner.visibility = View.VISIBLE
            binding.tvOfflineBanner.text = "🔴 Modo sin conexión"
            Toast.makeText(this, "Sin conexión - Algunas funciones están limitadas", Toast.LENGTH_LONG).show()
        } else {
            binding.tvOfflineBanner.visibility = View.GONE
            // Pending changes are synced first and the spaces reloaded afterwards, so the list
            // shows the synced state; with no pending changes nothing reloads.
            lifecycleScope.launch {
                val pendingCount = syncManager.getPendingCount()
                if (pendingCount > 0) {
                    binding.tvOfflineBanner.visibility = View.VISIBLE
                    binding.tvOfflineBanner.text = "🟡 $pendingCount cambios pendientes de sincronizar"
                    syncManager.processQueue()
                    loadSpaces()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = SpacesAdapter(
            onSpaceClick = { space ->
                if (space.id in expandedSpaces) {
                    val pos = spaces.indexOfFirst { it.id == space.id }
                    // The row may be scrolled off screen, so no holder is found; the else branch
                    // then collapses without animation.
                    val holder = if (pos >= 0) binding.recyclerView.findViewHolderForAdapterPosition(pos) else null
                    if (holder is SpacesAdapter.SpaceViewHolder) {
                        // The expanded set is changed only after the animation ends, so the rows
                        // stay in place while they animate.
                        holder.animateCollapse {
                            expandedSpaces.remove(space.id)
                            refreshAdapter()
                        }
                    } else {
                        expandedSpaces.remove(space.id)
                        refreshAdapter()
                    }
                } else {
                    // Pages are fetched only on a space's first expansion; later expansions reuse
                    // the stored list, so reopening a space never refetches.
                    if (!pagesMap.containsKey(space.id)) {
                        loadPages(space)
                        // Placeholder entry until the pages arrive
                        pagesMap[space.id] = emptyList()
                        expandedSpaces.add(space.id)
                        refreshAdapter()
                    } else {
                        expandedSpaces.add(space.id)
                        refreshAdapter()
                    }
                }
            },
            onPageClick = { page -> openPageEditor(page) },
            onSpaceEdit = { space -> showSpaceEditDialog(space) },
            onSpaceCreate = { space -> showCreatePageDialog(space) },
            onPageDelete = { page -> showDeletePageDialog(page) },
            onPageMenu = { page -> showPageContextMenu(page) },
            onPageToggle = { page -> togglePageChildren(page) },
            baseUrl = baseUrl
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    private fun loadSpaces() {
        binding.progressBar.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE

        // This scope is not tied to the activity lifecycle, so the work continues after the
        // activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = cachedApi.getSpaces()
                // Page lists for all spaces are fetched in parallel; one space failing yields an
                // empty list for it instead of failing the whole load.
                val pagesResults = result.map { space ->
                    async {
                        space.id to try {
                            cachedApi.getPages(space.id)
                        } catch (e: Exception) {
                            emptyList<Page>()
                        }
                    }
                }
                // Each pair is keyed by space id, so a duplicate id keeps only the last list.
                val loadedPages = pagesResults.awaitAll().toMap()

                // Views may only be touched on the main thread, so the results are applied after
                // switching back from IO.
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    spaces.clear()
                    spaces.addAll(result)
                    // putAll merges rather than replaces, so a space missing from this result
                    // keeps its old entry in pagesMap.
                    pagesMap.putAll(loadedPages)
                    refreshAdapter()
                    binding.emptyView.visibility = if (spaces.isEmpty()) View.VISIBLE else View.GONE
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(this@SpacesActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun saveRecentCache(pages: List<Page>) {
        try {
            val json = gson.toJson(pages)
            // apply writes asynchronously, and serialization errors are dropped, so a failed save
            // leaves the previous cache untouched.
            getPrefs().edit().putString("recent_cache", json).apply()
        } catch (e: Exception) { /* ignore */ }
    }

    private fun loadRecentCache(): List<Page>? {
        return try {
            val json = getPrefs().getString("recent_cache", null)
            // No cache has been saved yet, so there is nothing to return.
            if (json == null) return null
            val array = com.google.gson.JsonParser.parseString(json).asJsonArray
            array.map { gson.fromJson(it, Page::class.java) }
        } catch (e: Exception) { null }
    }

}
