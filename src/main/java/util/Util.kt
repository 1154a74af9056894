package util

import android.os.Build

object PlatformInfo {
    @JvmField
    val description: String = Build.MANUFACTURER + " " + Build.MODEL
}

/** Run on the handler's thread once an audio track is released. */
fun interface Callback {
    fun onComplete()
}
