/*
 * Replaces each match with a single newline, discarding the matched text and groups.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Line break replacement: --> \n
 */
object LineBreakReplacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return "\n"
    }
}
