/*
 * Carries the page id and the text content for a new comment.
 */
package com.caldeto.app.api

data class CreateCommentDto(val pageId: String, val content: String)
