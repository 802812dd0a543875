package com.caldeto.app.ui

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.data.CachedPageMeta
import com.caldeto.app.data.PageCacheManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    internal lateinit var api: CaldetoApi
    internal lateinit var cachedApi: CachedApi

    internal val childPagesMap = mutableMapOf<String, List<Page>>()  // pageId -> direct children
    private lateinit var baseUrl: String

    internal lateinit var pageCacheManager: PageCacheManager
    private var syncDialog: AlertDialog? = null


    internal fun loadChildPages(spaceId: String, pageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val children = cachedApi.getSidebarPages(spaceId, pageId)
                withContext(Dispatchers.Main) {
                    childPagesMap[pageId] = children
                    refreshAdapter()
                }
            } catch (e: Exception) {
                // Unlike the success path, this runs on the IO thread, so the map write and the
                // adapter refresh happen off the main thread.
                childPagesMap[pageId] = emptyList()
                refreshAdapter()
            }
        }
    }

    /** Calculate position for a new page so it appears after the last sibling */
    private suspend fun calculatePosition(parentPageId: String?, spaceId: String?): String {
        // A page with no parent or no space falls back to the fixed starting key "a0000"; the same
        // key is used when there are no siblings or the last sibling has no position.
        if (parentPageId == null || spaceId == null) return "a0000"
        // A failed sibling lookup is treated as an empty list, so creation still proceeds with the
        // starting key rather than failing.
        val siblings = try { cachedApi.getSidebarPages(spaceId, parentPageId) } catch (e: Exception) { emptyList() }
        if (siblings.isEmpty()) return "a0000"
        // Only the last sibling in the returned order is used, so the result assumes the list is
        // already sorted by position.
        val lastPosition = siblings.last().position ?: return "a0000"
        // Increment the last character of the position string
        val chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        val lastChar = lastPosition.last()
        val idx = chars.indexOf(lastChar)
        // Bumps the final character one step in the alphabet, e.g. "a0003" becomes "a0004" and
        // "a000z" becomes "a000A". When the last character is "Z" or outside the alphabet, "0" is
        // appended instead, e.g. "a000Z" becomes "a000Z0", which still sorts after "a000Z" because
        // it is longer with the same prefix.
        return if (idx >= 0 && idx < chars.length - 1) {
            lastPosition.dropLast(1) + chars[idx + 1]
        } else {
            lastPosition + "0"
        }
    }

    private fun copyPageLink(page: Page) {
        // Trailing slashes are trimmed so the base URL and "/page/" never join into a double
        // slash.
        val url = baseUrl.trimEnd('/') + "/page/" + page.id
        val clipboard = getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("page_link", url))
        Toast.makeText(this, R.string.link_copied, Toast.LENGTH_SHORT).show()
    }

    private fun startSyncAll() {
        // Offline and already-syncing checks come before the dialog is built, so a second tap
        // never starts a parallel sync or leaves an orphan dialog.
        if (cachedApi.isOffline()) {
            Toast.makeText(this, R.string.offline_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        if (cachedApi.isSyncing()) {
            Toast.makeText(this, R.string.syncing, Toast.LENGTH_SHORT).show()
            return
        }

        val progressDialog = AlertDialog.Builder(this)
            .setTitle(R.string.syncing)
            .setMessage(getString(R.string.sync_progress, 0, 0, 0, 0))
            .setCancelable(true)
            .setOnCancelListener { cachedApi.stopSync() }
            .create()
        progressDialog.show()
        // The reference is kept so the dialog can be reached outside this method while the sync
        // runs.
        syncDialog = progressDialog

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The progress callback is invoked from this IO coroutine, so updateSyncProgress
                // must hop to the main thread itself before touching the dialog.
                val (synced, errors) = cachedApi.syncAllPages { progress ->
                    updateSyncProgress(progressDialog, progress)
                }
                withContext(Dispatchers.Main) {
                    showSyncResult(progressDialog, synced, errors)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showSyncError(progressDialog, e)
                }
            }
        }
    }

    private fun showCleanCacheDialog() {
        val count = cachedApi.getCachedPageCount()
        if (count == 0) {
            Toast.makeText(this, R.string.no_cached_pages, Toast.LENGTH_SHORT).show()
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.clean_cache)
            .setMessage(getString(R.string.clean_confirm) + "\n\n" + getString(R.string.cached_count, count))
            .setPositiveButton(R.string.clean_cache) { _, _ ->
                val removed = cachedApi.clearAllCachedPages()
                Toast.makeText(this, getString(R.string.cache_cleaned, removed), Toast.LENGTH_SHORT).show()
                // Reloads the tree so nodes reflect the emptied cache.
                loadSpaces() // refresh tree
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showCachedPagesDialog() {
        val cachedPages = pageCacheManager.getCachedPages()
        if (cachedPages.isEmpty()) {
            Toast.makeText(this, R.string.no_cached_pages, Toast.LENGTH_SHORT).show()
            return
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_cached_pages, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        val tvSubtitle = dialogView.findViewById<TextView>(R.id.tvDialogSubtitle)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val rvResults = dialogView.findViewById<RecyclerView>(R.id.rvCachedPages)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvEmpty)

        // Newest cached pages come first; this list is the unfiltered source, and filteredPages is
        // what the adapter actually shows.
        val allPages = cachedPages.sortedByDescending { it.cachedAt }.toMutableList()
        val filteredPages = mutableListOf<CachedPageMeta>()

        tvTitle.text = getString(R.string.cached_pages)
        tvSubtitle.text = getString(R.string.cached_count, allPages.size)
        tvEmpty.text = getString(R.string.no_cached_pages_found)

        rvResults.layoutManager = LinearLayoutManager(this)
        val dateFmt = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        fun formatDate(millis: Long): String {
            return try {
                val date = Date(millis)
                dateFmt.format(date)
            } catch (e: Exception) { "" }
        }

        // Helper to refresh the list state
        fun updateList(pages: List<CachedPageMeta>) {
            filteredPages.clear()
            filteredPages.addAll(pages)
            // Called once before the adapter is attached as well, so the safe call keeps that case
            // harmless.
            rvResults.adapter?.notifyDataSetChanged()
            tvEmpty.visibility = if (filteredPages.isEmpty()) View.VISIBLE else View.GONE
            rvResults.visibility = if (filteredPages.isEmpty()) View.GONE else View.VISIBLE
        }

        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)
                return object : RecyclerView.ViewHolder(itemView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val meta = filteredPages[position]
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = meta.title
                holder.itemView.findViewById<TextView>(android.R.id.text2).text = formatDate(meta.cachedAt)
            }

            override fun getItemCount(): Int = filteredPages.size
        }
        rvResults.adapter = adapter

        // The initial fill runs after the adapter is attached so the first notify reaches it and
        // the empty-state views are set correctly.
        updateList(allPages)

        // Apply a 70% screen height limit to the RecyclerView itself
        val dialogMaxHeight = (resources.displayMetrics.heightPixels * 0.7).toInt()
        // This sets a fixed height, not a cap: the list always takes 70% of the screen, e.g. 1680
        // px on a 2400 px display.
        rvResults.layoutParams.height = dialogMaxHeight

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim().orEmpty()
                // An empty or whitespace-only query restores the full list; pages with a null
                // title never match a non-empty query.
                updateList(
                    if (query.isEmpty()) allPages
                    else allPages.filter { it.title?.contains(query, ignoreCase = true) == true }
                )
            }
        })

        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(dialogView)
        bottomSheet.show()
    }

    private fun showDeletedPagesDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_deleted_pages, null)
        val rvDeleted = dialogView.findViewById<RecyclerView>(R.id.rvDeletedPages)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvEmptyDeleted)
        val progress = dialogView.findViewById<CircularProgressIndicator>(R.id.progressDeleted)

        rvDeleted.layoutManager = LinearLayoutManager(this)
        // The spinner shows and the empty text stays hidden until loadDeletedPages decides which
        // one to reveal.
        progress.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE

        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(dialogView)
        // The sheet is shown before loading starts so the spinner is visible while deleted pages
        // are fetched.
        bottomSheet.show()

        loadDeletedPages(rvDeleted, tvEmpty, progress, bottomSheet)
    }
}
