package com.caldeto.app.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class ObservePendingOperationsCollector(private val activity: SpacesActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A nonzero pending count keeps the banner visible even while online; spaces reload only
        // once the queue drains to zero outside offline mode (network lost or forced).
        if (value > 0) { activity.binding.tvOfflineBanner.visibility = View.VISIBLE; activity.binding.tvOfflineBanner.text = "🟡 $value cambios pendientes de sincronizar"
        } else if (!activity.isOfflineMode && !activity.cachedApi.forcedOffline) { activity.binding.tvOfflineBanner.visibility = View.GONE; if (value == 0 && !activity.isFinishing) activity.loadSpaces() }
    }
}
