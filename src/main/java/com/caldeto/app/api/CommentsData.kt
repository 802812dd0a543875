/*
 * Wraps a list of Comment items, which is empty when no list is passed.
 */
package com.caldeto.app.api

data class CommentsData(val items: List<Comment> = emptyList())
