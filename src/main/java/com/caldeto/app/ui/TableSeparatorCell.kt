/*
 * Ignores its cell text and always yields the Markdown table separator "---".
 */
package com.caldeto.app.ui

internal val tableSeparatorCell = { it: String -> "---" }
