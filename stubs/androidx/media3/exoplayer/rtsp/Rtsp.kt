// Stand-in for media3's shrunk RTSP client classes (kinds 0, 1): the player's RTSP session is not rebuilt.
package androidx.media3.exoplayer.rtsp

import java.io.OutputStream

class a_2(private val channelId: Int, private val listener: ((ByteArray) -> Unit)?) {
    fun b() = channelId

    fun j() = listener
}

class b_2(@JvmField val c: f_2)

/** The owner: k holds its holder, m its client; f() resumes it. */
class f_2(@JvmField val m: d_2) {
    @JvmField var k: Any? = null
    @JvmField var E = false
    @JvmField var resumed = false

    fun f() {
        resumed = true
    }

    class c_2(@JvmField val owner: f_2) {
        @JvmField var c: String? = null
    }
}

class d_2(@JvmField val r: g_2)

class g_2 {
    @JvmField val l = HashMap<Int, (ByteArray) -> Unit>()

    class e_2(@JvmField val e: OutputStream)
}
