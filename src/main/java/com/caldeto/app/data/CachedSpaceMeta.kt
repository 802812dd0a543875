package com.caldeto.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table keyed by spaceId; slug may be null. cachedAt defaults to the moment the object is
 * built.
 */
@Entity(tableName = "cached_spaces")
data class CachedSpaceMeta(
    @PrimaryKey
    val spaceId: String,
    val name: String,
    val slug: String? = null,
    val isStarred: Boolean = false,
    val cachedAt: Long = System.currentTimeMillis()
)
