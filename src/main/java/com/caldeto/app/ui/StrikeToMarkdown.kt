/*
 * Wraps the first captured group in double tildes for Markdown strikethrough.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

internal val strikeToMarkdown = { it: MatchResult -> "~~${it.groupValues[1]}~~" }
