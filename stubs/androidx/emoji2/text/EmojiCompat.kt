// Stand-in for androidx.emoji2's shrunk font loading classes (kind 6): no font is read.
package androidx.emoji2.text

import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

class EmojiCompatInitializer {
    class b_2(@JvmField val a: Context)
}

object a_2 {
    /** Null where the PackageManager knows no emoji font provider. */
    fun a(context: Context): g_2? =
        context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.let { g_2(g_2.b_2(it.providerInfo)) }
}

class d_2 {
    abstract class i_2 {
        abstract fun a(failure: Throwable)

        abstract fun b(provider: ProviderInfo)
    }
}

class g_2(@JvmField val a: b_2) {
    class b_2(private val provider: ProviderInfo) {
        @JvmField val d = Any()
        lateinit var f: Executor

        fun a(callback: d_2.i_2) {
            synchronized(d) { f }.execute { callback.b(provider) }
        }
    }
}

/** Passes the outcome on to the callback, then shuts the executor down. */
class e_2(private val callback: d_2.i_2, private val executor: ThreadPoolExecutor) : d_2.i_2() {
    override fun a(failure: Throwable) = done { callback.a(failure) }

    override fun b(provider: ProviderInfo) = done { callback.b(provider) }

    private fun done(report: () -> Unit) = try { report() } finally { executor.shutdown() }
}
