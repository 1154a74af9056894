package platform

import android.os.Build

object Platform {
    @JvmField
    val version: Int = Build.VERSION.SDK_INT
}
