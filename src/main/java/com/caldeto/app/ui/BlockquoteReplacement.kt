package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Blockquote replacement: --> > $1\n\n (inner tags stripped)
 */
object BlockquoteReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val content = match.groupValues[1]
        // Only the first line gets the "> " prefix, so later lines of multi-line content fall
        // outside the quote.
        val cleanContent = content.replace(Regex("<[^>]*>"), "").trim()
        return "> $cleanContent\n\n"
    }
}
