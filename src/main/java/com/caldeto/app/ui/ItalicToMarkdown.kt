/*
 * Wraps the first captured group in single asterisks for Markdown italics.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

private val italicToMarkdown = { it: MatchResult -> "*${it.groupValues[1]}*" }
