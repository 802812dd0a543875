/*
 * Replaces the whole match with a Markdown thematic break, ignoring any captured groups.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Horizontal rule replacement: --> ---\n\n
 */
object HorizontalRuleReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return "---\n\n"
    }
}
