/*
 * Builds an IndexItem from a regex match and ignores the index argument.
 */
package com.caldeto.app.ui

import kotlin.text.MatchResult

internal object IndexItemMapper :
    (Int, MatchResult) -> PageEditorActivity.IndexItem {
    override fun invoke(_index: Int, match: MatchResult): PageEditorActivity.IndexItem {
        // Level is the length of group 1, so a three-character group gives level 3.
        val level = match.groupValues[1].length
        val text = match.groupValues[2].trim()
        return PageEditorActivity.IndexItem(level, text, match.range.first)
    }
}
