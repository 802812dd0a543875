/*
 * Builds a Markdown image with group one as alt and group two as source.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

private val imageAltFirstToMarkdown = { it: MatchResult -> "![${it.groupValues[1]}](${it.groupValues[2]})" }
