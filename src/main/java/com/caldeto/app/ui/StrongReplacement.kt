/*
 * Wraps a match's first capture group in double asterisks, giving the same Markdown bold output as
 * BoldReplacement.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Bold text replacement: --> **$1**
 */
object StrongReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return "**${match.groupValues[1]}**"
    }
}
