package com.caldeto.app.ui

import kotlin.text.MatchResult
import kotlin.text.Regex

// Strips any nested tags from the list item text
internal val listItemToMarkdown = { it: MatchResult -> "- ${it.groupValues[1].replace(Regex("<[^>]*>"), "").trim()}\n" }
