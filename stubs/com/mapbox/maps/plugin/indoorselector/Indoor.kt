// Stand-in for a shrunk Mapbox runnable that kind 25 posts: its kind 18 runs a util.Callback.
package com.mapbox.maps.plugin.indoorselector

import util.Callback

class c_2(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 18) (target as Callback).onComplete()
    }
}
