/*
 * Room row for one cached page, keyed by pageId.
 */
package com.caldeto.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt defaults to the time the object is built, and isPending defaults to false.
 */
@Entity(tableName = "cached_pages")
data class CachedPageMeta(
    @PrimaryKey
    val pageId: String,
    val title: String,
    val icon: String? = null,
    val spaceId: String? = null,
    val isPending: Boolean = false,
    val updatedAt: Long = System.currentTimeMillis()
)
