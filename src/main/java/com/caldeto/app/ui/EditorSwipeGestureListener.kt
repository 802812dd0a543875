/*
 * Turns horizontal flings into tab switches on the editor's tab layout, but only when editing is
 * allowed and the first tab is not selected.
 */
package com.caldeto.app.ui

import android.view.GestureDetector
import android.view.MotionEvent

import kotlin.math.abs

internal class EditorSwipeGestureListener(private val activity: PageEditorActivity) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (!activity.canEdit) return false
        if (e1 == null) return false
        val tabLayout = activity.binding.tabLayout
        if (tabLayout.selectedTabPosition == 0) return false

        val diffX = e2.x - e1.x
        val diffY = e2.y - e1.y
        // A fling counts as horizontal when X travel exceeds 1.5 times Y travel, so 160 by 100
        // passes and 140 by 100 fails.
        val horizontal = abs(diffX) > abs(diffY) * 1.5
        if (!horizontal) return false
        if (abs(diffX) <= 100f || abs(velocityX) <= 200f) return false

        val currentTab = tabLayout.selectedTabPosition
        // A leftward fling (negative diffX) moves forward one tab unless the last tab is already
        // selected.
        if (diffX < 0 && currentTab < tabLayout.tabCount - 1) {
            tabLayout.getTabAt(currentTab + 1)?.select()
            activity.updateTabVisibility(currentTab + 1)
            // Records on the activity that this fling changed the tab.
            activity.swipeDetected = true
            return true
        }
        if (diffX > 0 && currentTab > 0) {
            tabLayout.getTabAt(currentTab - 1)?.select()
            activity.updateTabVisibility(currentTab - 1)
            activity.swipeDetected = true
            return true
        }
        return false
    }
}
