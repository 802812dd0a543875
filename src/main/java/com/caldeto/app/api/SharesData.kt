/*
 * Holds a list of shares, which is empty when none are given.
 */
package com.caldeto.app.api

data class SharesData(
    val items: List<Share> = emptyList(),
)
