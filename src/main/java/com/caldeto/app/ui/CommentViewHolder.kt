/*
 * Holds one RecyclerView item view and adds no fields or binding logic.
 */
package com.caldeto.app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class CommentViewHolder(v: View) : RecyclerView.ViewHolder(v)
