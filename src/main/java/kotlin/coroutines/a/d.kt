/*
 * Exposes the COROUTINE_SUSPENDED marker through a static accessor on a subclass of c.
 */
package kotlin.coroutines.a

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class d : c() {
    companion object {

        @JvmStatic
        fun a(): Any {
            return COROUTINE_SUSPENDED
        }
    }
}
