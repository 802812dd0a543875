/*
 * Lists the candidate parent pages for a move as indented rows. Each row is indented by its depth
 * in pagesMap, and tapping a row moves the page. The adapter reads filteredPages through its
 * shared Ref on every call, so whatever list that holder currently points to is the one shown.
 */
package com.caldeto.app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.api.Page
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

internal class MoveToPageAdapter(
    private val filteredPages: Ref.ObjectRef<MutableList<Page>>,
    private val activity: SpacesActivity,
    private val pagesMap: Map<String, Page>,
    private val dialog: BottomSheetDialog,
    private val page: Page
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reads the holder's current list each time, so swapping the list inside filteredPages changes
     * the count without building a new adapter.
     */
    override fun getItemCount(): Int = filteredPages.element.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = activity.layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        // An empty anonymous holder is enough because binding looks up text1 on each bind.
        return object : RecyclerView.ViewHolder(v) {}
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val targetPage = filteredPages.element[position]
        val level = SpacesActivity.calculateMoveToPageLevel(targetPage.id, pagesMap)
        val tv = holder.itemView.findViewById<TextView>(android.R.id.text1)
        // Indent nested pages to show the tree structure
        val indent = "  ".repeat(level)
        // For example, level 2 gives four spaces then "└─ " before the icon and title, while
        // top-level pages get no prefix.
        val prefix = if (level > 0) "└─ " else ""
        val icon = targetPage.icon
        val title = targetPage.title.ifBlank { "Sin título" }
        tv.text = if (!icon.isNullOrBlank()) "$indent$prefix$icon $title" else "$indent$prefix$title"
        // The dialog is dismissed first, then the move is started with the target's id.
        holder.itemView.setOnClickListener {
            dialog.dismiss()
            activity.movePageToPage(page, targetPage.id)
        }
    }
}
