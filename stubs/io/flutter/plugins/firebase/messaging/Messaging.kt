// Stand-in for the Firebase messaging Flutter plug-in (kind 19): no Flutter engine is rebuilt.
package io.flutter.plugins.firebase.messaging

import java.util.function.BiConsumer

class FlutterFirebaseMessagingPlugin(@JvmField val channel: BiConsumer<Any?, Any?>) {
    companion object {
        fun p(plugin: FlutterFirebaseMessagingPlugin, arguments: Any?, result: Any?) = plugin.channel.accept(arguments, result)
    }
}
