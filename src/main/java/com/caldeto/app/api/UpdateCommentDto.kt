/*
 * Carries a comment id and its new content; both are required, with no defaults.
 */
package com.caldeto.app.api

data class UpdateCommentDto(
    val commentId: String,
    val content: String,
)
