/*
 * Shows search results as two-line rows and opens the tapped result's page in the editor. It reads
 * the list it was given on every call, so changes to that list appear after a notify call.
 */
package com.caldeto.app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.api.Page
import com.caldeto.app.api.SearchResult

class SearchResultsAdapter(
    private val results: List<SearchResult>,
    private val activity: SpacesActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = results.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = activity.layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        return SearchResultViewHolder(v)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val r = results[position]
        val t1 = holder.itemView.findViewById<TextView>(android.R.id.text1)
        val t2 = holder.itemView.findViewById<TextView>(android.R.id.text2)
        // A null or blank icon is dropped so the title has no leading space. For example, icon "*"
        // with title "Notes" gives "* Notes".
        t1.text = if (r.icon.isNullOrBlank()) r.title else "${r.icon} ${r.title}"
        // Gives "Space · snippet" when a space name exists. A null highlight becomes an empty
        // snippet.
        t2.text = (if (r.spaceName != null) "${r.spaceName} · " else "") + (r.highlight ?: "")
        t2.maxLines = 2
        holder.itemView.setOnClickListener {
            // The Page is built only from the result's id, title and icon.
            activity.openPageEditor(Page(id = r.id, title = r.title, icon = r.icon))
        }
    }
}
