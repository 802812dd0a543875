/*
 * Trims a match's first capture group and emits it as a Markdown level-six heading followed by a
 * blank line.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

/**
 * Heading 6 replacement: --> ###### $1\n\n
 */
object Heading6Replacement : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val content = match.groupValues[1].trim()
        return "###### $content\n\n"
    }
}
