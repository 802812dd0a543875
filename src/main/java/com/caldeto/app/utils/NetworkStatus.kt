package com.caldeto.app.utils

/**
 * Emitted by NetworkConnectivityObserver; callers treat every value other than OFFLINE as online.
 */
enum class NetworkStatus {
    AVAILABLE,
    /**
     * The only value that means there is no default network.
     */
    OFFLINE
}
