/*
 * Waits out the debounce, fetches pages matching the query from the activity's cached API on the
 * caller's dispatcher, then moves to the main thread to show the results, an offline notice or an
 * error.
 */
package com.caldeto.app.ui

import android.widget.TextView
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun runSearch(
    activity: SpacesActivity, query: String, results: MutableList<SearchResult>,
    adapter: SearchResultsAdapter, tvEmpty: TextView
) {
    // Debounce: a newer keystroke cancels this job before the query runs
    delay(300)
    try {
        val searchResults = activity.cachedApi.searchPages(query)
        withContext(Dispatchers.Main) {
            showSearchResults(results, searchResults, adapter, tvEmpty)
        }
    } catch (e: OfflineNotAvailableException) {
        withContext(Dispatchers.Main) { showSearchOffline(tvEmpty) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showSearchError(tvEmpty, e) }
    }
}
