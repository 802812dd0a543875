/*
 * Callable collapse action for one space: removes its id from the activity's expanded ids, then
 * calls refreshAdapter.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Space

internal class CollapseSpace(
    private val activity: SpacesActivity,
    private val space: Space
) : () -> Unit {
    override fun invoke() {
        activity.expandedSpaces.remove(space.id)
        activity.refreshAdapter()
    }
}
