package com.caldeto.app.ui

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
import com.caldeto.app.api.DeletedPage
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.SearchResult
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySpacesBinding
    private lateinit var api: CaldetoApi
    private lateinit var cachedApi: CachedApi
    private var isCreatingShare = false

    private fun restorePage(page: DeletedPage, dialog: BottomSheetDialog) {
        // Each call starts its own scope that is not tied to the activity, so the work keeps
        // running after the activity is destroyed and may then touch views or a dismissed dialog.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.restorePage(page.id, page.spaceId)
                // The sheet closes only after the restore succeeds. On failure it stays open and
                // shows a toast.
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@SpacesActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The spinner is shown and the empty view hidden before loading. Every outcome hides the
     * spinner again.
     */
    fun loadShares() {
        binding.progressShares.visibility = View.VISIBLE
        binding.emptyShares.visibility = View.GONE

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val shares = cachedApi.getShares()
                withContext(Dispatchers.Main) {
                    binding.progressShares.visibility = View.GONE
                    binding.emptyShares.visibility = if (shares.isEmpty()) View.VISIBLE else View.GONE
                }
            } catch (e: OfflineNotAvailableException) {
                withContext(Dispatchers.Main) {
                    binding.progressShares.visibility = View.GONE
                    binding.emptyShares.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    binding.progressShares.visibility = View.GONE
                    Toast.makeText(this@SpacesActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showCreateShareDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_search, null)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val rvResults = dialogView.findViewById<RecyclerView>(R.id.rvSearchResults)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvSearchEmpty)

        rvResults.layoutManager = LinearLayoutManager(this)
        var searchJob: kotlinx.coroutines.Job? = null
        val results = mutableListOf<SearchResult>()
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)
                return object : RecyclerView.ViewHolder(itemView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = results[position]
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.title
                holder.itemView.setOnClickListener {
                    confirmCreateShare(item.id, item.title)
                }
            }

            override fun getItemCount(): Int = results.size
        }
        rvResults.adapter = adapter

        val screenHeight = resources.displayMetrics.heightPixels
        // The result list is fixed at 60% of the screen height, for example 1200 px on a 2000 px
        // screen, so the sheet stays the same size while the results change.
        val maxHeight = (screenHeight * 0.6).toInt()
        val lp = rvResults.layoutParams
        lp.height = maxHeight

        // Recent pages are listed until the user types a query
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The recent-pages load is not tracked by searchJob, so if it finishes after a
                // search it replaces the search results with recent pages.
                val recentPages = cachedApi.getRecentPages()
                // Recent pages are mapped to SearchResult so both lists share one adapter. A null
                // or blank title shows "Sin título", and spaceSlug is left null because recent
                // pages give none.
                val searchResults = recentPages.map { page ->
                    SearchResult(
                        id = page.id,
                        title = page.title?.ifBlank { "Sin título" } ?: "Sin título",
                        icon = page.icon,
                        spaceId = page.spaceId,
                        spaceSlug = null
                    )
                }
                withContext(Dispatchers.Main) {
                    // The list is only changed on the main thread, because the adapter reads it
                    // during layout.
                    results.clear()
                    results.addAll(searchResults)
                    adapter.notifyDataSetChanged()
                    tvEmpty.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
                }
            } catch (e: OfflineNotAvailableException) {
                withContext(Dispatchers.Main) {
                    tvEmpty.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    tvEmpty.text = e.message
                    tvEmpty.visibility = View.VISIBLE
                }
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only the latest query may update the list
                searchJob?.cancel()
                val query = s?.toString()?.trim().orEmpty()
                // A blank query leaves the current list in place instead of clearing it, but the
                // earlier search is already cancelled above, so deleting the text never shows
                // stale search results arriving late.
                if (query.isBlank()) return
                // The job is kept in searchJob so the next keystroke can cancel it. The catch
                // below also catches the cancellation exception, so a cancelled search may still
                // write its message into tvEmpty.
                searchJob = CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val found = cachedApi.search(query)
                        withContext(Dispatchers.Main) {
                            results.clear()
                            results.addAll(found)
                            adapter.notifyDataSetChanged()
                            tvEmpty.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            tvEmpty.text = e.message
                            tvEmpty.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.show()
    }

    fun confirmCreateShare(pageId: String, title: String) {
        // Returns before showing the confirmation while a share is being created, so a second tap
        // cannot start a second create. Nothing shown here sets the flag, so it only blocks if
        // createShare sets it.
        if (isCreatingShare) return
        com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
            .setTitle(R.string.share_page)
            .setMessage("$title\n${getString(R.string.confirm_share)}")
            .setPositiveButton(R.string.share_page) { _, _ ->
                createShare(pageId)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
