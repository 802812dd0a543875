/*
 * Turns a regex match into inline Markdown code from its first group.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

internal val codeToMarkdown = { it: MatchResult -> "`${it.groupValues[1]}`" }
