// Stand-in for androidx.fragment's shrunk transition classes (kinds 10 to 12): no fragment manager is rebuilt.
package androidx.fragment.app

import android.app.SharedElementCallback
import android.graphics.Rect
import android.view.View

class Fragment {
    /**
     * A public field here; androidx Fragment sets this callback through
     * setEnterSharedElementCallback.
     */
    @JvmField var enterTransitionCallback: SharedElementCallback? = null
}

class e_2 {
    @JvmField val completed = ArrayList<a_2>()

    fun c(effect: a_2) {
        completed.add(effect)
    }

    class a_2(@JvmField val c: g_2)

    /** o tells a pop; n maps shared element names to views. */
    class g_2(@JvmField val a: e_2, @JvmField val o: Boolean, @JvmField val n: Map<String, View>)
}

class N_2 {
    class c_2(@JvmField val c: Fragment)
}

object E_2 {
    fun a(exiting: Fragment, entering: Fragment, isPop: Boolean, sharedElements: Map<String, View>) {
        val callback = (if (isPop) exiting else entering).enterTransitionCallback ?: return
        callback.onSharedElementEnd(ArrayList(sharedElements.keys), ArrayList(sharedElements.values), null)
    }
}

class J_2 {
    companion object {
        fun g(view: View, rect: Rect) {
            val at = IntArray(2)
            view.getLocationOnScreen(at)
            rect.set(at[0], at[1], at[0] + view.width, at[1] + view.height)
        }
    }
}
