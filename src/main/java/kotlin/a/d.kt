/*
 * Declares a static Array extension a() that delegates to f.a and returns a List.
 */
package kotlin.a

internal open class d : c() {
    companion object {
        @JvmStatic
        public fun <T> Array<out T>.a(): List<T> = f.a(this)
    }
}
