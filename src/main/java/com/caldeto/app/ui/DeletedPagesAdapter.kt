/*
 * Shows deleted pages in a bottom-sheet dialog, one row per page with its icon, title and deletion
 * date. Each row's button hands that page and the dialog back to the activity to confirm the
 * restore.
 */
package com.caldeto.app.ui

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.R
import com.caldeto.app.api.DeletedPage
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

internal class DeletedPagesAdapter(
    private val allDeletedPages: List<DeletedPage>,
    private val activity: SpacesActivity,
    private val dialog: BottomSheetDialog
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = allDeletedPages.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = activity.layoutInflater.inflate(R.layout.item_deleted_page, parent, false)
        // A bare anonymous holder is enough because binding looks up the child views by id each
        // time.
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = allDeletedPages[position]
        val tvIcon = holder.itemView.findViewById<TextView>(R.id.tvPageIcon)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvPageTitle)
        val tvDeletedAt = holder.itemView.findViewById<TextView>(R.id.tvDeletedAt)
        val btnRestore = holder.itemView.findViewById<MaterialButton>(R.id.btnRestore)

        // Pages with a null icon get a document emoji instead.
        tvIcon.text = page.icon ?: "📄"
        tvTitle.text = page.title
        tvDeletedAt.text = "Eliminado: ${activity.formatDeletedDate(page.deletedAt)}"

        btnRestore.setOnClickListener {
            // The dialog goes along with the page so the activity's restore confirmation can use
            // it.
            activity.confirmRestorePage(page, dialog)
        }
    }
}
