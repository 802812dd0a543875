/*
 * Feeds network status updates into the editor activity. Each emitted value sets isOfflineMode,
 * which is true only for OFFLINE, and then refreshes the offline banner.
 */
package com.caldeto.app.ui

import com.caldeto.app.utils.NetworkStatus
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStatusCollector(
    private val activity: PageEditorActivity
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        activity.isOfflineMode = value == NetworkStatus.OFFLINE
        activity.updateOfflineBanner()
    }
}
