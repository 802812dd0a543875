/*
 * Loads recent pages through the activity's cached API and shows them in the caller's result list,
 * switching to the main thread for every list and view change.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecentPagesLoader(
    private val activity: SpacesActivity,
    private val results: MutableList<SearchResult>,
    private val adapter: ShareDialogAdapter,
    private val tvEmpty: TextView
) {
    suspend fun load() {
        try {
            val recent = activity.cachedApi.getRecentPages()
            val items = recent.map {
                // A null or blank title falls back to a fixed placeholder, so every row gets a
                // label.
                SearchResult(it.id, it.title.takeUnless { t -> t.isNullOrBlank() } ?: "Sin título", it.icon, spaceId = it.spaceId)
            }
            withContext(Dispatchers.Main) {
                results.clear()
                results.addAll(items)
                adapter.notifyDataSetChanged()
                tvEmpty.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
            }
        } catch (e: OfflineNotAvailableException) {
            withContext(Dispatchers.Main) { RecentPagesOffline(tvEmpty).update() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { RecentPagesError(tvEmpty, e).update() }
        }
    }
}
