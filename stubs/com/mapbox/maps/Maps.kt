// Stand-in for Mapbox's style pack progress (kind 14): no map engine is rebuilt.
package com.mapbox.maps

class StylePackLoadProgress
