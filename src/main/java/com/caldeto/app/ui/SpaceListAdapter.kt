/*
 * Lists every space as a one-line row in the move-page sheet. Tapping a row closes the sheet and
 * asks the activity to move the page given at construction into that space.
 */
package com.caldeto.app.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.google.android.material.bottomsheet.BottomSheetDialog

class SpaceListAdapter(
    private val allSpaces: List<Space>,
    private val activity: SpacesActivity,
    private val dialog: BottomSheetDialog,
    private val page: Page
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = allSpaces.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = activity.layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val space = allSpaces[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = space.name
        holder.itemView.setOnClickListener {
            // The sheet is dismissed before movePageToSpace runs, so it is already closed whatever
            // the move does afterwards.
            dialog.dismiss()
            activity.movePageToSpace(page, space.id)
        }
    }
}
