/*
 * Plain holder that only wraps the inflated view and adds no state.
 */
package com.caldeto.app.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ReadOnlyIndexViewHolder(v: View) : RecyclerView.ViewHolder(v)
