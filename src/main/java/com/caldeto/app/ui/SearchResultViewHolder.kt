/*
 * Holds one inflated result row. All binding is done by the adapter.
 */
package com.caldeto.app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SearchResultViewHolder(v: View) : RecyclerView.ViewHolder(v)
