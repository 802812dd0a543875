/*
 * Shows search results as two-line rows, with the title above and the space name below, and passes
 * a tapped row's id and title to the activity to confirm a share.
 */
package com.caldeto.app.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.api.SearchResult

class ShareDialogAdapter(
    private val results: List<SearchResult>,
    private val activity: SpacesActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = activity.layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val r = results[position]
        // A null or blank icon is left out: icon "★" with title "Notes" gives "★ Notes", while
        // icon " " gives just "Notes".
        holder.itemView.findViewById<TextView>(android.R.id.text1).text =
            r.icon?.takeIf { it.isNotBlank() }?.let { "$it ${r.title}" } ?: r.title
        // A missing space name leaves the second line empty.
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = r.spaceName ?: ""
        holder.itemView.setOnClickListener { activity.confirmCreateShare(r.id, r.title) }
    }
}
