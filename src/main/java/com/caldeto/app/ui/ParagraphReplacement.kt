package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Paragraph replacement: --> $1\n\n
 */
object ParagraphReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val content = match.groupValues[1]
        // Strip nested HTML tags for the markdown representation.
        val cleanedContent = content.replace(Regex("<[^>]*>"), "")
        return "${cleanedContent.trim()}\n\n"
    }
}
