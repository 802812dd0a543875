/*
 * Room row of login details keyed by url, so each url holds at most one set.
 */
package com.caldeto.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "credentials")
data class Credentials(
    @PrimaryKey
    val url: String,
    val email: String,
    val password: String,
    val authToken: String = "",
    val avatarUrl: String? = null
)
