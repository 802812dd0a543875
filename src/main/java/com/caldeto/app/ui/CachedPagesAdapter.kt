/*
 * Shows cached page summaries in a RecyclerView, one inflated row per entry, with icon, title and
 * update time formatted through the activity's shared helper. Tapping a row builds a page object
 * from the cached page id, title, space id and icon, and opens it in the activity's editor.
 */
package com.caldeto.app.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import java.text.SimpleDateFormat

class CachedPagesAdapter(
            private val filteredPages: List<com.caldeto.app.data.CachedPageMeta>,
            private val activity: SpacesActivity,
            private val dateFormat: SimpleDateFormat
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = filteredPages.size

            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val v = activity.layoutInflater.inflate(R.layout.item_cached_page, parent, false)
                // An anonymous holder is enough because each bind looks its views up again.
                return object : RecyclerView.ViewHolder(v) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val r = filteredPages[position]
                val tvIcon = holder.itemView.findViewById<TextView>(R.id.tvPageIcon)
                val tvItemTitle = holder.itemView.findViewById<TextView>(R.id.tvPageTitle)
                val tvDate = holder.itemView.findViewById<TextView>(R.id.tvPageDate)
                // A null or blank icon falls back to a fixed default glyph, so the row never shows
                // an empty icon.
                tvIcon.text = if (r.icon.isNullOrBlank()) "\uD83D\uDCC4" else r.icon
                tvItemTitle.text = r.title
                tvDate.text = SpacesActivity.formatCachedPageDate(dateFormat, r.updatedAt)
                holder.itemView.setOnClickListener {
                    activity.openPageEditor(com.caldeto.app.api.Page(r.pageId, r.title, spaceId = r.spaceId, icon = r.icon))
                }
            }
        }
