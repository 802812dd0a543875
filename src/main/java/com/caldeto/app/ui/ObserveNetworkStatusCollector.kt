/*
 * Sets offline mode only when the status is OFFLINE and clears it otherwise, then updates the
 * network UI on every emission.
 */
package com.caldeto.app.ui

import com.caldeto.app.utils.NetworkStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveNetworkStatusCollector(private val activity: SpacesActivity) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) { activity.isOfflineMode = value == NetworkStatus.OFFLINE; activity.updateNetworkUI() }
}
