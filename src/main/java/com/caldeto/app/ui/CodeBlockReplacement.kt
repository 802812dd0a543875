package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Code block replacement: --> ```\n$1\n```\n\n
 */
object CodeBlockReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val content = match.groupValues[1]
        // Content is not trimmed, so its leading and trailing newlines stay inside the fence.
        val cleanContent = content.replace(Regex("<[^>]*>"), "") // Strip inner HTML tags
        return "```\n$cleanContent\n```\n\n"
    }
}
