// Stand-in for Mapbox's common lifecycle and tile region types (kinds 13, 15, 16): no map engine is rebuilt.
package com.mapbox.common

enum class LifecycleMonitoringState { STARTED, STOPPED }

fun interface LifecycleObserver {
    fun onMonitoringStateChanged(state: LifecycleMonitoringState, reason: String?)
}

object LifecycleMonitorAndroid {
    /** Tells the entry's observer (its key) the new monitoring state and its reason. */
    fun d(entry: Map.Entry<LifecycleObserver, *>, state: LifecycleMonitoringState, reason: String?) {
        entry.key.onMonitoringStateChanged(state, reason)
    }
}

class TileRegionLoadProgress

class TileRegionEstimateProgress
