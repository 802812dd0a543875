/*
 * Turns horizontal flings into tab changes on the activity's tab layout. It sets the activity's
 * swipeDetected flag only when a tab actually changed.
 */
package com.caldeto.app.ui

import android.view.GestureDetector
import android.view.MotionEvent

class SpacesSwipeGestureListener(
    private val activity: SpacesActivity
) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // With no start event there is no distance to measure.
        if (e1 == null) return false
        val diffX = e2.x - e1.x
        val diffY = e2.y - e1.y
        // The fling must be mostly horizontal, span over 150 px and exceed 300 px/s. For example,
        // dx -200, dy 40 and vx -500 pass.
        if (Math.abs(diffX) > Math.abs(diffY) &&
            Math.abs(diffX) > 150 && Math.abs(velocityX) > 300
        ) {
            with(activity.binding) {
                val current = tabLayout.selectedTabPosition
                val handled = when {
                    // A leftward fling selects the next tab and a rightward one the previous; at
                    // either end nothing changes.
                    diffX < 0 && current < tabLayout.tabCount - 1 -> {
                        tabLayout.getTabAt(current + 1)?.select(); true
                    }
                    diffX > 0 && current > 0 -> {
                        tabLayout.getTabAt(current - 1)?.select(); true
                    }
                    else -> false
                }
                if (handled) activity.swipeDetected = true
                return handled
            }
        }
        return false
    }
}
