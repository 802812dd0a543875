package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Blockquote replacement: --> > $1\n\n (inner tags stripped, each line quoted)
 */
object BlockquoteReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val content = match.groupValues[1]
        // Inner paragraphs and line breaks become lines, and every line gets the "> " prefix.
        val cleanContent = content.replace(Regex("</p>\\s*<p[^>]*>|<br[^>]*>", RegexOption.IGNORE_CASE), "\n").replace(Regex("<[^>]*>"), "").trim()
        return cleanContent.lines().joinToString("\n", postfix = "\n\n") { "> ${it.trim()}" }
    }
}
