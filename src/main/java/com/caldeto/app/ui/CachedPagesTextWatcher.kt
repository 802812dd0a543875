/*
 * Filters the cached page list as the user types. After each edit, the trimmed query is matched
 * without regard to case as a substring of each title. The matches go to the activity's shared
 * list updater, along with the result view and the empty-state label.
 */
package com.caldeto.app.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CachedPagesTextWatcher(
                private val allPages: List<com.caldeto.app.data.CachedPageMeta>,
                private val filteredPages: MutableList<com.caldeto.app.data.CachedPageMeta>,
                private val rvResults: RecyclerView,
                private val tvEmpty: TextView
            ) : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: android.text.Editable?) {
                    val query = s?.toString()?.trim() ?: ""
                    // An empty or whitespace-only query restores the full list instead of
                    // filtering it.
                    if (query.isEmpty()) {
                        SpacesActivity.updateCachedPagesList(filteredPages, rvResults, tvEmpty, allPages)
                        return
                    }
                    val lowerQuery = query.lowercase()
                    val filtered = allPages.filter { it.title.lowercase().contains(lowerQuery) }
                    SpacesActivity.updateCachedPagesList(filteredPages, rvResults, tvEmpty, filtered)
                }
            }
