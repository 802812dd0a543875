package com.caldeto.app.ui

/**
 * Maps every header cell to the Markdown separator, ignoring the cell text.
 */
private val tableSeparatorCell = { it: String -> "---" }
