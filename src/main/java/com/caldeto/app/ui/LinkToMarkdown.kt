/*
 * Builds a Markdown link with group two as text and group one as target.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

internal val linkToMarkdown = { it: MatchResult -> "[${it.groupValues[2]}](${it.groupValues[1]})" }
