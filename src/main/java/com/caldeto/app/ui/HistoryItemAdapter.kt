/*
 * Binds page-history entries to item_history rows like HistoryAdapter, but handles a null or blank
 * avatar URL itself and gives each row two tap targets. Both the row container and the
 * view-version icon call PageEditorActivity.viewVersion with the same entry. Date formatting and
 * avatar loading stay with the activity.
 */
package com.caldeto.app.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.BuildConfig
import com.caldeto.app.R
import com.caldeto.app.api.PageHistory
import com.google.android.material.imageview.ShapeableImageView

internal class HistoryItemAdapter(
    private val history: List<PageHistory>,
    private val activity: PageEditorActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false)
        return HistoryItemAdapterViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = history[position]

        // Logs only in debug builds, printing the position and the author name, which may be null.
        if (BuildConfig.DEBUG) Log.d("PageEditor", "Binding history item $position: author=${item.lastUpdatedBy?.name}")

        val ivAvatar: ShapeableImageView = holder.itemView.findViewById(R.id.ivAvatar)
        val tvAuthor: TextView = holder.itemView.findViewById(R.id.tvAuthor)
        val tvDateTime: TextView = holder.itemView.findViewById(R.id.tvDateTime)
        val historyItem: LinearLayout = holder.itemView.findViewById(R.id.historyItem)
        val btnViewVersion: ImageView = holder.itemView.findViewById(R.id.btnViewVersion)

        // isNullOrBlank covers a missing updater as well as an empty or whitespace URL. In those
        // cases the row shows the ic_page drawable and skips loadAvatar.
        if (item.lastUpdatedBy?.avatarUrl.isNullOrBlank()) {
            ivAvatar.setImageResource(R.drawable.ic_page)
        } else {
            activity.loadAvatar(ivAvatar, item.lastUpdatedBy?.avatarUrl)
        }

        tvAuthor.text = item.lastUpdatedBy?.name ?: "Usuario desconocido"
        tvDateTime.text = activity.formatDateTime(item.createdAt)

        historyItem.setOnClickListener {
            activity.viewVersion(item)
        }

        btnViewVersion.setOnClickListener {
            activity.viewVersion(item)
        }
    }

    override fun getItemCount(): Int = history.size
}
