/*
 * Wraps a match's first capture group, untrimmed, in single asterisks, giving Markdown emphasis.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Italic replacement: --> *$1*
 */
object ItalicReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return "*${match.groupValues[1]}*"
    }
}
