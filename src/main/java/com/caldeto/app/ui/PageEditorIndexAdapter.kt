/*
 * Shows a fixed list of heading index entries, one row per entry, and passes a tapped entry back
 * to the activity's goToHeading. Rows are inflated from item_index into an anonymous view holder,
 * so every bind looks up its two text views again.
 */
package com.caldeto.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.R

class PageEditorIndexAdapter(
    private val items: List<PageEditorActivity.IndexItem>,
    private val activity: PageEditorActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_index, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val tvIcon = holder.itemView.findViewById<TextView>(R.id.tvIndexIcon)
        val tvText = holder.itemView.findViewById<TextView>(R.id.tvIndexText)

        tvIcon.text = "H${item.level}"
        // Only levels up to 3 show the H label, but the text padding still grows by 16 pixels per
        // level, so a level-2 entry is indented by 32.
        tvIcon.visibility = if (item.level <= 3) View.VISIBLE else View.GONE
        tvText.text = item.text
        tvText.setPadding(item.level * 16, 0, 0, 0)

        holder.itemView.setOnClickListener { activity.goToHeading(item) }
    }
}
