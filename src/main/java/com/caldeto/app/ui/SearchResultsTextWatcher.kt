/*
 * Runs a search as the user types. Each edit cancels the job held in the shared ref. Short queries
 * clear the results, while longer ones launch runSearch on the IO dispatcher and store the new
 * job, so the next edit can cancel it during its delay.
 */
package com.caldeto.app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.caldeto.app.api.SearchResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchResultsTextWatcher(
    private val searchJob: Ref.ObjectRef<Job?>,
    private val results: MutableList<SearchResult>,
    private val adapter: SearchResultsAdapter,
    private val tvEmpty: TextView,
    private val activity: SpacesActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        searchJob.element?.cancel()
        // A null editable ends here, after the old job has already been cancelled.
        val query = s?.toString()?.trim() ?: return
        // Counts the trimmed length, so " a " is one character and only clears the list and hides
        // the empty label.
        if (query.length < 2) {
            results.clear()
            adapter.notifyDataSetChanged()
            tvEmpty.visibility = View.GONE
            return
        }
        searchJob.element = CoroutineScope(Dispatchers.IO).launch {
            runSearch(activity, query, results, adapter, tvEmpty)
        }
    }
}
