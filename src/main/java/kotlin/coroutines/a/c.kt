/*
 * Returns the intercepted form of a continuation when it is a ContinuationImpl, otherwise the
 * continuation itself unchanged.
 */
package kotlin.coroutines.a

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

open class c {
    companion object {
        @JvmStatic
        public fun <T> a(
            continuation: Continuation<T>,
        ): Continuation<T> = (continuation as? ContinuationImpl)?.intercepted() ?: continuation
    }
}
