/*
 * Plain holder that only wraps the given view and adds no state.
 */
package com.caldeto.app.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ReadOnlyPagerViewHolder(view: View) : RecyclerView.ViewHolder(view)
