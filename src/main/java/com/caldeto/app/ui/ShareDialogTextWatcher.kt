/*
 * Runs the share dialog's page search as the user types, and shows recent pages instead when the
 * query is too short. The search job is kept in a shared Ref so that each new edit can cancel the
 * search started by the previous one. Fetching runs on the IO dispatcher, and this class switches
 * to Main before it touches any view.
 */
package com.caldeto.app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.SearchResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareDialogTextWatcher(
    private val searchJob: Ref.ObjectRef<Job?>,
    private val activity: SpacesActivity,
    private val results: MutableList<SearchResult>,
    private val adapter: ShareDialogAdapter,
    private val tvEmpty: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Cancelling first means only the newest edit's search can update the list; a null
        // Editable stops after this.
        searchJob.element?.cancel()
        s?.toString()?.trim()?.let { query ->
            if (query.length < 2) {
                CoroutineScope(Dispatchers.IO).launch {
                    RecentPagesLoader(activity, results, adapter, tvEmpty).load()
                }
                return
            }
            searchJob.element = CoroutineScope(Dispatchers.IO).launch {
                // Typing "ab" and then "abc" within 300 ms cancels the "ab" job during this wait,
                // so only "abc" is searched.
                delay(300) // debounce
                try {
                    val items = activity.cachedApi.searchPages(query)
                    withContext(Dispatchers.Main) { SearchItemsUpdate(results, items, adapter, tvEmpty).update() }
                } catch (e: OfflineNotAvailableException) {
                    withContext(Dispatchers.Main) {
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = "No disponible sin conexión"
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = "Error: ${e.message}"
                    }
                }
            }
        }
    }
}
