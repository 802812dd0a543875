/*
 * Feeds a list of recent pages into a RecyclerView, inflating one item_recent_page row per page
 * and leaving the binding of each row to the activity's inner RecentViewHolder.
 */
package com.caldeto.app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.api.Page

class RecentAdapter(
    private val activity: SpacesActivity
) : RecyclerView.Adapter<SpacesActivity.RecentViewHolder>() {
    private val items = mutableListOf<Page>()

    /**
     * Replaces all rows at once; copying into items keeps later changes to the caller's list from
     * altering the rows until the next call.
     */
    fun submitList(list: List<Page>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) { super.onAttachedToRecyclerView(recyclerView) }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacesActivity.RecentViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_recent_page, parent, false)
        // RecentViewHolder is an inner class of SpacesActivity, so it is built through the
        // activity instance.
        return activity.RecentViewHolder(v)
    }

    override fun onBindViewHolder(holder: SpacesActivity.RecentViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
