/*
 * Hides the comments spinner and passes the list to renderComments; an empty list also shows the
 * no-comments message.
 */
package com.caldeto.app.ui

import android.view.View

import com.caldeto.app.R
import com.caldeto.app.api.Comment

internal fun PageEditorActivity.showLoadedComments(comments: List<Comment>) {
    binding.progressComments.visibility = View.GONE
    if (comments.isEmpty()) {
        binding.emptyComments.visibility = View.VISIBLE
        binding.emptyComments.text = getString(R.string.no_comments)
    }
    renderComments(comments)
}
