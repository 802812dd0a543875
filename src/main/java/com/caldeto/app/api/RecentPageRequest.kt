/*
 * Offset paging request whose defaults ask for 50 items starting at offset zero.
 */
package com.caldeto.app.api

data class RecentPageRequest(
    val limit: Int = 50,
    val offset: Int = 0
)
