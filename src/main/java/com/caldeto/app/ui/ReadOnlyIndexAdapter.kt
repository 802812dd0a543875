/*
 * Lists the headings of the read-only page as index rows. Tapping a row hands that item to
 * PageEditorActivity.goToHeadingInWebView.
 */
package com.caldeto.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.R

internal class ReadOnlyIndexAdapter(
    private val indexItems: List<PageEditorActivity.ReadOnlyIndexItem>,
    private val activity: PageEditorActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_index, parent, false)
        return ReadOnlyIndexViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = indexItems[position]
        val tvIcon: TextView = holder.itemView.findViewById(R.id.tvIndexIcon)
        val tvText: TextView = holder.itemView.findViewById(R.id.tvIndexText)
        
        // The level sets both the badge and the indent. Level 2 shows "H2" with 32 px of left
        // padding, while level 4 hides the badge and indents 64 px, since setPadding takes pixels.
        tvIcon.text = "H${item.level}"
        tvIcon.visibility = if (item.level <= 3) View.VISIBLE else View.GONE
        
        tvText.text = item.text
        tvText.setPadding(item.level * 16, 0, 0, 0)

        holder.itemView.setOnClickListener {
            activity.goToHeadingInWebView(item)
        }
    }

    override fun getItemCount(): Int = indexItems.size
}
