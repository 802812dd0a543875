/*
 * Binds a list of comments to rows of the item_comment layout. Avatar loading, date formatting and
 * comment-text extraction are left to the owning PageEditorActivity. The edit and delete buttons
 * on each row act on that activity's state, not on the list, so the adapter never changes its own
 * data.
 */
package com.caldeto.app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.R
import com.caldeto.app.api.Comment

internal class CommentAdapter(
    private val comments: List<Comment>,
    private val activity: PageEditorActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity)
            .inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = comments[position]
        val ivAvatar: ImageView = holder.itemView.findViewById(R.id.ivCommentAvatar)
        val tvAuthor: TextView = holder.itemView.findViewById(R.id.tvCommentAuthor)
        val tvCommentTime: TextView = holder.itemView.findViewById(R.id.tvCommentTime)
        val tvContent: TextView = holder.itemView.findViewById(R.id.tvCommentContent)
        val btnEdit: TextView = holder.itemView.findViewById(R.id.btnEditComment)
        val btnDelete: TextView = holder.itemView.findViewById(R.id.btnDeleteComment)

        activity.loadAvatar(ivAvatar, comment.creator?.avatarUrl)
        // When the comment has no creator, or the creator has no name, the fixed label is shown
        // instead.
        tvAuthor.text = comment.creator?.name ?: "Usuario"
        tvCommentTime.text = activity.formatDateTime(comment.createdAt)
        tvContent.text = activity.extractCommentText(comment.content)

        // Editing only prepares the change on the activity: it records the comment id in
        // editingCommentId and copies the extracted text into the input box.
        btnEdit.setOnClickListener {
            activity.editingCommentId = comment.id
            activity.binding.etCommentInput.setText(activity.extractCommentText(comment.content))
        }

        btnDelete.setOnClickListener {
            activity.showDeleteCommentDialog(comment.id)
        }
    }

    override fun getItemCount(): Int = comments.size
}
