// Stand-in for the Firebase core Flutter plug-in (kind 18): no Flutter engine is rebuilt.
package io.flutter.plugins.firebase.core

import com.google.firebase.FirebaseApp
import java.util.function.Consumer

class FlutterFirebaseCorePlugin {
    companion object {
        fun n(plugin: FlutterFirebaseCorePlugin, app: FirebaseApp, result: Consumer<String>) = result.accept(app.name)
    }
}
