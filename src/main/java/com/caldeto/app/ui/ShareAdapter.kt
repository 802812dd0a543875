/*
 * Shows shares in a RecyclerView, using holders built by the activity, and each holder binds its
 * own share to a card.
 */
package com.caldeto.app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.api.Share

class ShareAdapter(private val activity: SpacesActivity) : RecyclerView.Adapter<SpacesActivity.ShareViewHolder>() {
    private val items = mutableListOf<Share>()

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen, then redraws every row; an empty list clears the view.
     */
    fun submitList(list: List<Share>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacesActivity.ShareViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_card, parent, false)
        return activity.ShareViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpacesActivity.ShareViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
