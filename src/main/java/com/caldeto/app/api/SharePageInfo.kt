/*
 * Page details attached to a share; only the icon may be null.
 */
package com.caldeto.app.api

data class SharePageInfo(
    val id: String = "",
    val title: String = "",
    val slugId: String = "",
    val icon: String? = null,
)
