// Stand-in for the Pusher Channels Flutter plug-in (kind 17): no Flutter engine is rebuilt.
package com.pusher.channels_flutter

import java.util.function.BiConsumer

class PusherChannelsFlutterPlugin(@JvmField val channel: BiConsumer<String, Any?>) {
    companion object {
        fun b(plugin: PusherChannelsFlutterPlugin, method: String, arguments: Any?) = plugin.channel.accept(method, arguments)
    }
}
