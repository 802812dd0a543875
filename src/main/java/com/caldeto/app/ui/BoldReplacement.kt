/*
 * Wraps a match's first capture group in double asterisks, producing Markdown bold text.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Bold text replacement: --> **$1**
 */
object BoldReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return "**${match.groupValues[1]}**"
    }
}
