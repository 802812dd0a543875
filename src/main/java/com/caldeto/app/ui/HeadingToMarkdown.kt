/*
 * Makes a level-one Markdown heading from trimmed group one, plus a blank line.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

internal val headingToMarkdown = { it: MatchResult -> "# ${it.groupValues[1].trim()}\n\n" }
