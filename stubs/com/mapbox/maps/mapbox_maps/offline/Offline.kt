// Stand-in for the Mapbox Flutter plug-in's offline controllers (kinds 14 to 16): a sink stands for the event channel.
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.common.TileRegionEstimateProgress
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.maps.StylePackLoadProgress
import java.util.function.BiConsumer

class OfflineController(@JvmField val sink: BiConsumer<String, Any>) {
    companion object {
        fun i(controller: OfflineController, id: String, progress: StylePackLoadProgress) =
            controller.sink.accept(id, progress)
    }
}

class TileStoreController(@JvmField val sink: BiConsumer<String, Any>) {
    companion object {
        fun r(controller: TileStoreController, id: String, progress: TileRegionLoadProgress) =
            controller.sink.accept(id, progress)

        fun s(controller: TileStoreController, id: String, progress: TileRegionEstimateProgress) =
            controller.sink.accept(id, progress)
    }
}
