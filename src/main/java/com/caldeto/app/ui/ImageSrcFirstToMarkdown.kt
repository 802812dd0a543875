/*
 * Builds a Markdown image with source from group one and alt text from group two.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

internal val imageSrcFirstToMarkdown = { it: MatchResult -> "![${it.groupValues[2]}](${it.groupValues[1]})" }
