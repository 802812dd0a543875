/*
 * Carries a single comment id, which callers must supply because it has no default.
 */
package com.caldeto.app.api

data class CommentIdDto(
    val commentId: String
)
