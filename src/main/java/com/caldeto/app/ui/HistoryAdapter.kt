/*
 * Rows use the item_history layout and a holder with no fields, so each bind looks up the avatar,
 * author and date views again. Avatar loading and date formatting are delegated to
 * PageEditorActivity. The object passed on tap is the same PageHistory shown in the row.
 */
package com.caldeto.app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.R
import com.caldeto.app.api.PageHistory

/**
 * Lists page versions; tapping a row asks the activity to open that version.
 */
internal class HistoryAdapter(
    private val history: List<PageHistory>,
    private val activity: PageEditorActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false)
        return HistoryAdapterViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val historyItem = history[position]
        val ivAvatar: ImageView = holder.itemView.findViewById(R.id.ivAvatar)
        val tvAuthor: TextView = holder.itemView.findViewById(R.id.tvAuthor)
        val tvDateTime: TextView = holder.itemView.findViewById(R.id.tvDateTime)

        activity.loadAvatar(ivAvatar, historyItem.lastUpdatedBy?.avatarUrl)
        // A missing updater or updater name shows a fixed fallback label. The avatar URL may also
        // be null and is passed to loadAvatar unchanged.
        tvAuthor.text = historyItem.lastUpdatedBy?.name ?: "Desconocido"
        tvDateTime.text = activity.formatDateTime(historyItem.createdAt)

        holder.itemView.setOnClickListener {
            activity.viewVersion(historyItem)
        }
    }

    override fun getItemCount(): Int = history.size
}
